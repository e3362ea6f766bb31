package com.ralvavex.solobus.datatypes;

public class Street {

	private Integer id;
	private String name;

	public Street(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	// The street dropdown shows, and the text box takes, the name
	public String toString() {
		return this.getName();
	}
}
