/*
 * Contract for looking up a bus stop, the lines serving it and its scheduled passes. The schedule
 * overloads narrow a stop's passes by day type or by weekday, and optionally by a line id, an
 * Hour, or both. Every method takes the stop id and may throw IOException. FactoryBusService
 * supplies the implementation.
 */
package com.ralvavex.solobus.services.busservices;

import com.ralvavex.solobus.datatypes.BusLine;
import com.ralvavex.solobus.datatypes.BusStop;
import com.ralvavex.solobus.datatypes.BusStopLine;
import com.ralvavex.solobus.datatypes.Day;
import com.ralvavex.solobus.datatypes.DayType;
import com.ralvavex.solobus.datatypes.Hour;

import java.io.IOException;
import java.util.List;

public interface BusService {
	
	public BusStop getBusStopForId(Integer idBusStop) throws IOException;
	
	public List<BusLine> getLinesForBusStop(Integer idBusStop) throws IOException;
	
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType) throws IOException;
	
	/**
	 * This overload and the Hour overload below differ only in the type of their third parameter.
	 * A call with a literal null as the third argument is therefore ambiguous and does not
	 * compile; the same applies to the Day variants.
	 */
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType, Integer idBusLine) throws IOException;
	
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType, Hour hour) throws IOException;
	
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType, Integer idBusLine, Hour hour) throws IOException;
	
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day) throws IOException;
	
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day, Integer idBusLine) throws IOException;
	
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day, Hour hour) throws IOException;
	
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day, Integer idBusLine, Hour hour) throws IOException;
}
