/*
 * Kinds of service day accepted by BusService; IMMBusService turns each one into a path segment
 * through DayTypeIMM.getDayType.
 */
package com.ralvavex.solobus.datatypes;

public enum DayType {
	BUSINESS, SATURDAY, HOLIDAY
}
