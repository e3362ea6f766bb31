/*
 * Days of the week, starting with Sunday; IMMBusService turns each one into a path segment through
 * DayIMM.getDay.
 */
package com.ralvavex.solobus.datatypes;

public enum Day {
	SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
}
