/*
 * Holds one scheduled pass at a stop: an Hour and destination text, plus the BusLine and BusStop
 * it belongs to. The fields are set once by the constructor and have no setters. The IMMBusService
 * schedule queries return lists of these objects.
 */
package com.ralvavex.solobus.datatypes;

public class BusStopLine {

	private Hour hour;
	private String destination;
	
	private BusLine busLine;
	private BusStop busStop;
	
	public BusStopLine(Hour hour, String destination, BusLine busLine, BusStop busStop) {
		
		this.hour = hour;
		this.destination = destination;
		
		this.busLine = busLine;
		this.busStop = busStop;
	}

	public Hour getHour() {
		return hour;
	}
	
	public BusLine getBusLine() {
		return busLine;
	}
	
	public BusStop getBusStop() {
		return busStop;
	}
	
	public String getDestination() {
		return destination;
	}
	
	/**
	 * Hour.toString ends in a newline, so "Destination:" starts on its own line. A null hour, stop
	 * or line throws a NullPointerException here.
	 */
	public String toString() {
		return "----------------------\nHour: " + this.getHour().toString() + 
				"Destination: " + this.getDestination() + "\nBus Stop data: " +
				this.getBusStop().toString() + "Bus Line data: " +
				this.getBusLine().toString() + "----------------------";
	}
}
