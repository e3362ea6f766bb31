/*
 * A latitude and longitude pair, tagged with the LocationSystem the numbers are expressed in. No
 * conversion between systems is done here.
 */
package com.ralvavex.solobus.datatypes;

public class Location {

	private Double latitude;
	private Double longitude;
	private LocationSystem format;
	
	public Location(Double latitude, Double longitude, LocationSystem format) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.format = format;
	}

	public Double getLatitude() {
		return latitude;
	}
	
	public Double getLongitude() {
		return longitude;
	}
	
	public LocationSystem getFormat() {
		return format;
	}
	
	/**
	 * Builds a multi-line block framed by dashed rules. Null coordinates or a null format print as
	 * "null" rather than throwing.
	 */
	public String toString() {
		return "----------------------\nLocation latitude: " + this.getLatitude() + 
				"\nLocation longitude: " + this.getLongitude() + "\nLocation format " + this.getFormat()
				+ "\n----------------------";
	}
}
