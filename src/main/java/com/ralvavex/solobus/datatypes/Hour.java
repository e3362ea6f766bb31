/*
 * Mutable time of day stored as hours, minutes and seconds. It can be built from numbers, from
 * "HH:mm" text or from the system clock. sum and substract shift it in place by a number of
 * seconds, delegating to each other for negative offsets, and normalizeAttributes wraps the result
 * into the 24-hour day. getFormattedHour gives the zero-padded "HH:mm" text that IMMBusService
 * puts into request paths.
 */
package com.ralvavex.solobus.datatypes;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Hour {

	/**
	 * These constants are boxed Integers, so the carry checks in sum compare them through
	 * intValue().
	 */
	public static final Integer MINUTE_IN_SECONDS = 60;
	public static final Integer HOUR_IN_SECONDS = 3600;
	public static final Integer HOUR_IN_MINUTES = 60;
	public static final Integer DAY_IN_HOURS = 24;
	
	private Integer hours;
	private Integer minutes;
	private Integer seconds;
	
	public Hour(Integer hours, Integer minutes, Integer seconds) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}
	
	/**
	 * Characters 0-1 are read as hours and 3-4 as minutes, and character 2 is skipped; "07:45"
	 * gives 7:45:00. Input shorter than five characters throws StringIndexOutOfBoundsException,
	 * and non-digits throw NumberFormatException.
	 */
	public Hour(String formattedHour) {
		this.hours = Integer.parseInt(formattedHour.substring(0, 2));
		this.minutes = Integer.parseInt(formattedHour.substring(3, 5));
		this.seconds = 0;
	}
	
	/**
	 * Seconds are left out. Single digits are padded, so 7 hours and 5 minutes give "07:05".
	 */
	public String getFormattedHour() {
		String hours = this.getHours().toString();
		String minutes = this.getMinutes().toString();
		
		if (hours.length() == 1) {
			hours = "0" + hours;
		}
		
		if (minutes.length() == 1) {
			minutes = "0" + minutes;
		}
		
		return hours + ":" + minutes;
	}
	
	public Integer getSeconds() {
		return seconds;
	}
	
	public Integer getMinutes() {
		return minutes;
	}
	
	public Integer getHours() {
		return hours;
	}
	
	/**
	 * Not padded, so 7:05:00 prints as "7:5:0", followed by a newline.
	 */
	public String toString() {
		return this.getHours() + ":" + this.getMinutes() + ":" + this.getSeconds() + "\n";
	}
	
	/**
	 * Reads the default time zone's clock; seconds are always set to 0.
	 */
	public static Hour getCurrent() {
		
		Calendar cal = new GregorianCalendar();
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);
		
		return new Hour(hours, minutes, 0);
	}
	
	/**
	 * offset is in seconds. The seconds part is added first, and any overflow past 59 carries one
	 * into minutes, then one into hours. Trace for 10:59:50 plus 20: seconds become 70, so minutes
	 * become 59+0+1=60, so hours become 10+0+1=11. Normalizing then gives 11:00:10. Whole days in
	 * the offset drop out, because secondsToHours works modulo 24.
	 */
	public void sum(Integer offset) {
		
		if (offset.intValue() < 0) {
			this.substract(offset.intValue() * -1);
		} else {
			this.seconds = this.seconds + offset.intValue() % Hour.MINUTE_IN_SECONDS;
			this.minutes = this.minutes + (this.seconds.intValue() >= Hour.MINUTE_IN_SECONDS.intValue() 
							? secondsToMinutes(offset) + 1 : secondsToMinutes(offset));
			this.hours = this.hours + (this.minutes.intValue() >= Hour.HOUR_IN_MINUTES.intValue()
						    ? secondsToHours(offset) + 1 : secondsToHours(offset));
			
			this.normalizeAttributes();
		}
		
		
	}
	
	/**
	 * This mirrors sum with borrows. Trace for 10:00:10 minus 20: seconds become -10, so minutes
	 * become -1, so hours become 9. Normalizing then gives 09:59:50.
	 */
	public void substract(Integer offset) {
		
		if (offset.intValue() < 0) {
			this.sum(offset.intValue() * -1);
		} else {
			this.seconds = this.seconds - offset.intValue() % Hour.MINUTE_IN_SECONDS;
			this.minutes = this.minutes - (this.seconds.intValue() < 0 ? secondsToMinutes(offset) + 1
					        : secondsToMinutes(offset));
			this.hours = this.hours - (this.minutes.intValue() < 0 ? secondsToHours(offset) + 1
						: secondsToHours(offset));
			
			this.normalizeAttributes();
		}
	}
	
	/**
	 * Java's % keeps the sign of the dividend, so a second modulo is needed to get a non-negative
	 * value. For example, (-10 % 60 + 60) % 60 = 50.
	 */
	private void normalizeAttributes() {
		
		this.seconds = (this.seconds % Hour.MINUTE_IN_SECONDS + Hour.MINUTE_IN_SECONDS) % Hour.MINUTE_IN_SECONDS;
		this.minutes = (this.minutes % Hour.HOUR_IN_MINUTES + Hour.HOUR_IN_MINUTES) % Hour.HOUR_IN_MINUTES;
		this.hours = (this.hours % Hour.DAY_IN_HOURS + Hour.DAY_IN_HOURS) % Hour.DAY_IN_HOURS;
	}
	
	/**
	 * Returns the minutes part (0-59) of a seconds count; 3725 seconds gives 62 % 60 = 2.
	 */
	private static Integer secondsToMinutes(Integer seconds) {
		return ((seconds/Hour.MINUTE_IN_SECONDS % Hour.HOUR_IN_MINUTES + Hour.HOUR_IN_MINUTES) % Hour.HOUR_IN_MINUTES);
	}
	
	/**
	 * Returns the hours part, modulo 24, of a seconds count; 90000 seconds gives 25 % 24 = 1.
	 */
	private static Integer secondsToHours(Integer seconds) {
		return ((seconds/Hour.HOUR_IN_SECONDS % Hour.DAY_IN_HOURS + Hour.DAY_IN_HOURS) % Hour.DAY_IN_HOURS);
	}
}
