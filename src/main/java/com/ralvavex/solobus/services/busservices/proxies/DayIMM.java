/*
 * Maps a Day to its Spanish weekday name in capitals. Any value not matched earlier, including
 * SATURDAY and null, gives "SABADO".
 */
package com.ralvavex.solobus.services.busservices.proxies;

import com.ralvavex.solobus.datatypes.Day;

public class DayIMM {
	public static String getDay(Day day) {
		return (day == Day.SUNDAY) ? "DOMINGO" :
			   (day == Day.MONDAY) ? "LUNES" :
			   (day == Day.TUESDAY) ? "MARTES" :
			   (day == Day.WEDNESDAY) ? "MIERCOLES" :
			   (day == Day.THURSDAY) ? "JUEVES" :
			   (day == Day.FRIDAY) ? "VIERNES":
			   "SABADO";
	}
}
