/*
 * Turns a JSON response whose "lineas" array holds objects with "codigo" and "descripcion" into
 * BusLineIMM values, and then into BusLine values. Parsing runs response.parseAs into the nested
 * BusLineIMMJson, whose BusLineObject entries are copied one by one into BusLineIMM. buildBusLines
 * then maps each of those to a BusLine. findByLine lets other code match a line text against a
 * list parsed this way.
 */
package com.ralvavex.solobus.services.busservices.proxies;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.Key;
import com.ralvavex.solobus.datatypes.BusLine;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

// Convierte en lineas de ómnibus
public class BusLineIMM {

	private Integer id;
	private String line;

	public BusLineIMM(Integer id, String line) {
		this.id = id;
		this.line = line;
	}

	public static List<BusLineIMM> deserialize(HttpResponse response) throws IOException {
		return BusLineIMMJson.deserialize(response);
	}

	/**
	 * Scans the list in order and returns the first exact equals match, so a line text listed
	 * twice yields the earlier entry. It throws if an element's line is null.
	 */
	public static BusLineIMM findByLine(List<BusLineIMM> busLinesIMM, String line) {
		for (BusLineIMM imm: busLinesIMM) {
			if (imm.getLine().equals(line)) {
				return imm;
			}
		}
		// When nothing matches, a placeholder with id -1 and empty text is returned instead of
		// null, so callers can still call buildBusLine on the result.
		return new BusLineIMM(-1, "");
	}

	public static List<BusLine> buildBusLines(List<BusLineIMM> busLinesIMM) {
		List<BusLine> busLines = new LinkedList<BusLine>();
		for (BusLineIMM busLineIMM: busLinesIMM) {
			busLines.add(busLineIMM.buildBusLine());
		}
		return busLines;
	}

	public BusLine buildBusLine() {
		return new BusLine(getId(), getLine());
	}

	@Override
	public String toString() {
		return "id: " + getId() + ", line: " + getLine() + "\n";
	}


	public Integer getId() {
		return this.id;
	}

	public String getLine() {
		return this.line;
	}

	public static class BusLineIMMJson {

		@Key("lineas")
		private List<BusLineObject> busLineObjects;

		public BusLineIMMJson() {}

		public List<BusLineObject> getBusLineObjects() {
			return this.busLineObjects;
		}

		public static List<BusLineIMM> deserialize(HttpResponse response) throws IOException {
			// parseAs fills the @Key fields from the JSON; if "lineas" is absent the list is left
			// null and the loop in buildBusLinesIMM throws.
			BusLineIMMJson busLineJson = response.parseAs(BusLineIMMJson.class);
			return busLineJson.buildBusLinesIMM();
		}

		public List<BusLineIMM> buildBusLinesIMM() {
			List<BusLineIMM> busLinesIMM = new LinkedList<BusLineIMM>();
			for (BusLineObject busLineObject: getBusLineObjects()) {
				BusLineIMM newBusLineIMM = new BusLineIMM(busLineObject.getId(),
					busLineObject.getLine());
				busLinesIMM.add(newBusLineIMM);
			}
			return busLinesIMM;
		}

		public static class BusLineObject {

			@Key("codigo")
			private Integer id;

			@Key("descripcion")
			private String line;

			public BusLineObject() {}

			public Integer getId() {
				return this.id;
			}

			public String getLine() {
				return this.line;
			}
		}
	}
}
