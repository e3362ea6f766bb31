/*
 * LocationService variant whose methods make no request and throw nothing, so callers must handle
 * null for every result.
 */
package com.ralvavex.solobus.services.locationservices;

import com.ralvavex.solobus.datatypes.Location;
import com.ralvavex.solobus.datatypes.Street;

import java.util.List;

public class GoogleLocationService implements LocationService {

	// Sin implementar: todos los métodos devuelven null
	@Override
	public List<Street> getStreets(String streetName) {
		return null;
	}

	@Override
	public List<Street> getCorners(int idStreet, String streetName) {
		return null;
	}

	@Override
	public Location getGPSLocations(int idStreet1, int idStreet2) {
		return null;
	}
}
