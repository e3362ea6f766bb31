/*
 * Contract for looking up streets by name, the streets that cross a given street, and the GPS
 * position of the corner formed by two street ids. Network or parsing failures surface as
 * IOException.
 */
package com.ralvavex.solobus.services.locationservices;

import com.ralvavex.solobus.datatypes.Location;
import com.ralvavex.solobus.datatypes.Street;

import java.io.IOException;
import java.util.List;

// Define servicios de ubicación a implementar por proxies a distintos web services
public interface LocationService {

	List<Street> getStreets(String streetName) throws IOException;

	List<Street> getCorners(int idStreet, String streetName) throws IOException;

	/**
	 * Returns a single Location for the corner where the two given streets meet.
	 */
	Location getGPSLocations(int idStreet1, int idStreet2) throws IOException;
}
