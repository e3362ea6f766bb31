/*
 * Coordinate systems a Location can be labelled with; here the value only labels the coordinates.
 */
package com.ralvavex.solobus.datatypes;

public enum LocationSystem {
	WGS86, WEB_MERCATOR, SIRGAS2000
}
