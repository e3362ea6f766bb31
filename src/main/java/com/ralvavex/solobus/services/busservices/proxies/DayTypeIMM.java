/*
 * Maps a DayType to a Spanish day-type text. HOLIDAY becomes "DOMINGO", and any other value, null
 * included, gives "SABADO".
 */
package com.ralvavex.solobus.services.busservices.proxies;

import com.ralvavex.solobus.datatypes.DayType;

public class DayTypeIMM {
	public static String getDayType(DayType dayType) {
		return (dayType == DayType.BUSINESS) ? "HABIL" :
			   (dayType == DayType.HOLIDAY) ? "DOMINGO" :
			   "SABADO";
	}

}
