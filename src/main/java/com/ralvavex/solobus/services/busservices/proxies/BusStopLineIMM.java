/*
 * Parses a JSON array of arrivals at one stop, each with "destino", "horaDesc" and "linea", and
 * turns them into BusStopLine values. After parsing, setBusLineStopIMMAttributes fills the fields
 * the JSON lacks: an HourIMM from the hour text, a BusStopIMM with the given stop id and no
 * description, and the BusLineIMM found by line text in a list the caller already holds.
 * buildBusStopLines must run only after that step, because buildBusStopLine dereferences all three
 * objects.
 */
package com.ralvavex.solobus.services.busservices.proxies;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.Key;
import com.google.gson.reflect.TypeToken;
import com.ralvavex.solobus.datatypes.BusStopLine;
import com.ralvavex.solobus.services.EncodingHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class BusStopLineIMM {

	private BusLineIMM busLineIMM;
	private BusStopIMM busStopIMM;

	@Key("destino")
	private String destination;

	@Key("horaDesc")
	private String hour;

	private HourIMM hourIMM;

	@Key("linea")
	private String line;

	// Parsea la respuesta y completa hora, parada y línea de cada elemento
	public static List<BusStopLineIMM> deserialize(HttpResponse response, Integer idBusStop,
		List<BusLineIMM> busLinesIMM) throws IOException {
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so the
		// parser can build BusStopLineIMM elements for the list.
		Type busStopLineLinkedListType = new TypeToken<LinkedList<BusStopLineIMM>>() {}.getType();
		LinkedList<BusStopLineIMM> busStopLinesIMM =
			(LinkedList<BusStopLineIMM>) response.parseAs(busStopLineLinkedListType);
		return setBusLineStopIMMAttributes(busStopLinesIMM, idBusStop, busLinesIMM);
	}

	public static List<BusStopLineIMM> setBusLineStopIMMAttributes(List<BusStopLineIMM>
		busStopLinesIMM, Integer idBusStop, List<BusLineIMM> busLinesIMM) {
		for (BusStopLineIMM busStopLineIMM: busStopLinesIMM) {
			// HourIMM parsing throws if the hour text is null or has no ":".
			busStopLineIMM.createHourIMM(busStopLineIMM.getHour());
			busStopLineIMM.createBusStopIMM(idBusStop, null);
			// A line text missing from busLinesIMM gets the -1 placeholder from findByLine rather
			// than null.
			busStopLineIMM.setBusLineIMMFromCollection(busLinesIMM);
		}
		return busStopLinesIMM;
	}

	public BusStopLineIMM() {}

	public void createBusStopIMM(Integer idBusStop, String description) {
		BusStopIMM busStopIMM = new BusStopIMM(idBusStop, description);
		setBusStopIMM(busStopIMM);
	}

	public void createHourIMM(String hour) {
		HourIMM hourIMM = new HourIMM(hour);
		setHourIMM(hourIMM);
	}

	public void setBusLineIMMFromCollection(List<BusLineIMM> busLinesIMM) {
		// getLine converts the raw text before the lookup, so busLinesIMM must hold line texts in
		// that converted form for a match.
		BusLineIMM busLineIMM = BusLineIMM.findByLine(busLinesIMM, getLine());
		setBusLineIMM(busLineIMM);
	}

	public static List<BusStopLine> buildBusStopLines(List<BusStopLineIMM> busStopLinesIMM) {
		LinkedList<BusStopLine> busStopLines = new LinkedList<BusStopLine>();
		for (BusStopLineIMM busStopLineIMM: busStopLinesIMM) {
			busStopLines.add(busStopLineIMM.buildBusStopLine());
		}
		return busStopLines;
	}

	public BusStopLine buildBusStopLine() {
		return new BusStopLine(getHourIMM().buildHour(), getDestination(), getBusLineIMM().buildBusLine(),
			getBusStopIMM().buildBusStop());
	}

	public BusStopIMM getBusStopIMM() {
		return this.busStopIMM;
	}

	public void setBusStopIMM(BusStopIMM busStopIMM) {
		this.busStopIMM = busStopIMM;
	}

	public BusLineIMM getBusLineIMM() {
		return this.busLineIMM;
	}

	public void setBusLineIMM(BusLineIMM busLineIMM) {
		this.busLineIMM = busLineIMM;
	}

	public HourIMM getHourIMM() {
		return this.hourIMM;
	}

	public void setHourIMM(HourIMM hourIMM) {
		this.hourIMM = hourIMM;
	}

	public String getHour() {
		return hour;
	}

	public String getDestination() {
		// The raw field is reinterpreted from ISO-8859-1 into UTF-8 on every call; the stored
		// value itself is never changed.
		return EncodingHelper.toUTF8From("ISO-8859-1", destination);
	}

	public String getLine() {
		return EncodingHelper.toUTF8From("ISO-8859-1", line);
	}

	@Override
	public String toString() {
		// getHour returns the raw text, unlike destination and line, which pass through the
		// encoding conversion.
		String printable = "Hour: " + getHour() + "\n";
		printable += "Destination: "+ getDestination() + "\n";
		printable += "Line: " + getLine() + "\n";
		return printable;
	}
}
