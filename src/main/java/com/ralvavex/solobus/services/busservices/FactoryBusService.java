/*
 * Hands out BusService implementations; each call returns a new IMMBusService.
 */
package com.ralvavex.solobus.services.busservices;

public class FactoryBusService {

	public static BusService getIMMBusService() {
		return new IMMBusService();
	}
}
