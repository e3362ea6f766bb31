/*
 * Implements BusService over a REST service. Its base URL is taken from the solobus.imm.url system
 * property, with a built-in default host, followed by "/transporteRestProd". Each public method
 * builds a path from the stop id, a day code, a line id and an "HH:mm" hour. It then calls one of
 * three private helpers, which fetch JSON through HttpHelper, deserialize it into proxy types and
 * build the datatypes. Schedule queries make two requests: first the stop's lines, then its
 * passes, which are deserialized together with those lines.
 */
package com.ralvavex.solobus.services.busservices;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.ralvavex.solobus.datatypes.BusLine;
import com.ralvavex.solobus.datatypes.BusStop;
import com.ralvavex.solobus.datatypes.BusStopLine;
import com.ralvavex.solobus.datatypes.Day;
import com.ralvavex.solobus.datatypes.DayType;
import com.ralvavex.solobus.datatypes.Hour;
import com.ralvavex.solobus.services.HttpHelper;
import com.ralvavex.solobus.services.busservices.proxies.BusLineIMM;
import com.ralvavex.solobus.services.busservices.proxies.BusStopIMM;
import com.ralvavex.solobus.services.busservices.proxies.BusStopLineIMM;
import com.ralvavex.solobus.services.busservices.proxies.DayIMM;
import com.ralvavex.solobus.services.busservices.proxies.DayTypeIMM;

import java.io.IOException;
import java.util.List;

public class IMMBusService implements BusService {

	/**
	 * Read once, when the class is initialized; setting the property afterwards has no effect.
	 */
	private static final String SERVICE_URL = System.getProperty("solobus.imm.url", "http://www.montevideo.gub.uy") + "/transporteRestProd";

	@Override
	public BusStop getBusStopForId(Integer idBusStop)throws IOException {
		
		// Uses the same "/lineas/" path as the lines query below. The stop is built from that
		// response together with the given id.
		String url = SERVICE_URL + "/lineas/" + idBusStop;
		return requestBusStopFrom(new GenericUrl(url), idBusStop);
	}
	
	@Override
	public List<BusLine> getLinesForBusStop(Integer idBusStop) throws IOException {
		
		String url = SERVICE_URL + "/lineas/" + idBusStop;
		return requestBusLineFrom(new GenericUrl(url));
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType) throws IOException {
		
		// Schedule paths start with "/pasadas/{stop}/{day code}". Later overloads append the line
		// id and/or the hour, as in ".../pasadas/123/{code}/7/08:05".
		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayTypeIMM.getDayType(dayType);
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType, Hour hour) throws IOException {

		// getFormattedHour drops the seconds. A null hour throws a NullPointerException before any
		// request is sent.
		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayTypeIMM.getDayType(dayType) + "/" + hour.getFormattedHour();
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType, Integer idBusLine) throws IOException {
		
		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayTypeIMM.getDayType(dayType) + "/" + idBusLine;
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, DayType dayType, Integer idBusLine, Hour hour) throws IOException {
		
		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayTypeIMM.getDayType(dayType) + "/" + idBusLine + "/" + hour.getFormattedHour();
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day) throws IOException {
		
		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayIMM.getDay(day);
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day, Hour hour) throws IOException {

		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayIMM.getDay(day) + "/" +
				hour.getFormattedHour();
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day, Integer idBusLine) throws IOException {
		
		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayIMM.getDay(day) + "/" +
				idBusLine;
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}

	@Override
	public List<BusStopLine> getLinesForBusStop(Integer idBusStop, Day day, Integer idBusLine, Hour hour) throws IOException {
		
		String url = SERVICE_URL + "/pasadas/" + idBusStop + "/" + DayIMM.getDay(day) + "/" +
				idBusLine + "/" + hour.getFormattedHour();
		return requestBusStopLinesFrom(new GenericUrl(url), idBusStop);
	}
	
	/**
	 * response stays null if getJson throws, hence the check. The finally block still disconnects
	 * the response when deserializing or building fails.
	 */
	private BusStop requestBusStopFrom(GenericUrl url, Integer idBusStop) throws IOException {
		
		HttpResponse response = null;
		
		try {
		
			response = HttpHelper.getJson(url);
			BusStopIMM busStopIMM = BusStopIMM.deserialize(response, idBusStop);
			return busStopIMM.buildBusStop();
			
		} finally {
			
			if (response != null) {
				response.disconnect();
			}
		}
		
	}
	
	private List<BusLine> requestBusLineFrom(GenericUrl url) throws IOException {
		
		 HttpResponse response = null;
		 
		 try {
		
			response = HttpHelper.getJson(url);
			List<BusLineIMM> busLinesIMM = BusLineIMM.deserialize(response);
			return BusLineIMM.buildBusLines(busLinesIMM);
			
		 } finally {
		
			if (response != null) {
				response.disconnect();
			}
		 }
		 
	}

	/**
	 * The url argument is used only for the passes. The line list always comes from the stop's
	 * "/lineas/" path.
	 */
	private List<BusStopLine> requestBusStopLinesFrom(GenericUrl url,  Integer idBusStop) throws IOException {

		HttpResponse response = null;

		try {

			GenericUrl linesUrl = new GenericUrl(SERVICE_URL + "/lineas/" + idBusStop);
			response = HttpHelper.getJson(linesUrl);
			List<BusLineIMM> busLinesIMM = BusLineIMM.deserialize(response);
			// The first response is disconnected and cleared here, so that the finally block
			// handles only the second one. If the first deserialize throws, the finally block
			// disconnects the first response instead.
			response.disconnect();
			response = null;

			response = HttpHelper.getJson(url);
			// The stop id and the line list from the first request are passed along with the
			// passes response.
			List<BusStopLineIMM> busStopLinesIMM = BusStopLineIMM.deserialize(response, idBusStop, busLinesIMM);
			return BusStopLineIMM.buildBusStopLines(busStopLinesIMM);
			
		} finally {

			if (response != null) {
				response.disconnect();
			} 
		}
		
	}
}
