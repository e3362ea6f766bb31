/*
 * Holds a bus stop's id and description; toString puts both on labelled lines, which Main's output
 * shows after "Bus stop data:".
 */
package com.ralvavex.solobus.datatypes;

public class BusStop {

	private Integer id;
	private String description;

	public BusStop(Integer id, String description) {
		this.id = id;
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		return "Bus stop id: " + this.getId() + "\nBus stop description: " + this.getDescription() + "\n";
	}
}
