/*
 * Parses an "H:M" text into hours and minutes, with seconds fixed at 0, and turns the result into
 * an Hour.
 */
package com.ralvavex.solobus.services.busservices.proxies;

import com.ralvavex.solobus.datatypes.Hour;

public class HourIMM {

	private Integer seconds;
	private Integer minutes;
	private Integer hours;

	/**
	 * For "14:05", parseHours gives 14 and parseMinutes gives 5. A text without ":" throws
	 * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException. Anything after a
	 * second ":" is ignored.
	 */
	public HourIMM(String stringHour) {
		this.seconds = 0;
		this.minutes = HourParser.parseMinutes(stringHour);
		this.hours = HourParser.parseHours(stringHour);
	}

	public Hour buildHour() {
		return new Hour(getHours(), getMinutes(), getSeconds());
	}

	@Override
	public String toString() {
		// Fields are printed without padding, so 14:05 appears as 14:5:0.
		return this.getHours() + ":" + this.getMinutes() + ":" +
				this.getSeconds() + "\n";
	}

	public Integer getSeconds() {
		return this.seconds;
	}

	public Integer getMinutes() {
		return this.minutes;
	}

	public Integer getHours() {
		return this.hours;
	}

	public static class HourParser {

		private final static String HOUR_SEPARATOR = ":";

		public static int parseHours(String stringHour) {
			return Integer.parseInt(stringHour.split(HOUR_SEPARATOR)[0]);
		}

		public static int parseMinutes(String stringHour) {
			return Integer.parseInt(stringHour.split(HOUR_SEPARATOR)[1]);
		}
	}
}
