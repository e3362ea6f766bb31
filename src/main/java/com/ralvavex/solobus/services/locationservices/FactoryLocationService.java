/*
 * Hands out LocationService implementations, creating a new instance on every call; neither
 * implementation holds instance state.
 */
package com.ralvavex.solobus.services.locationservices;

public class FactoryLocationService {

	public static LocationService getIMMLocationService() {
		return new IMMLocationService();
	}

	public static LocationService getGoogleLocationService() {
		return new GoogleLocationService();
	}
}
