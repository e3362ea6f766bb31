package com.ralvavex.solobus.datatypes;

public class BusLine {

	private Integer id;
	private String line;

	public BusLine(Integer id, String line) {
		this.id = id;
		this.line = line;
	}

	public Integer getId() {
		return id;
	}

	public String getLine() {
		return line;
	}

	// Two bus lines are the same line when their ids are
	@Override
	public boolean equals(Object other) {
		return other instanceof BusLine && this.getId().equals(((BusLine) other).getId());
	}

	@Override
	public int hashCode() {
		return this.getId().hashCode();
	}

	// The line spinner shows the line text
	public String toString() {
		return this.getLine();
	}
}
