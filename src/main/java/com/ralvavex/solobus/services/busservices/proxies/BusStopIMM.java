/*
 * Builds a BusStopIMM from a JSON response that carries only a "descripcion" field and converts it
 * to a BusStop. The stop id is not in the response, so the caller supplies it. deserialize parses
 * into the nested BusStopIMMJson and then pairs its description with that id.
 */
package com.ralvavex.solobus.services.busservices.proxies;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.Key;
import com.ralvavex.solobus.datatypes.BusStop;

import java.io.IOException;

public class BusStopIMM {

	private Integer id;
	private String description;

	public BusStopIMM(Integer id, String description) {
		this.id = id;
		this.description = description;
	}

	public static BusStopIMM deserialize(HttpResponse response, Integer busStopId) throws IOException {
		return BusStopIMMJson.deserialize(response, busStopId);
	}

	public BusStop buildBusStop() {
		return new BusStop(getId(), getDescription());
	}

	@Override
	public String toString() {
		return "id: " + getId() + ", description: " + getDescription() + "\n";
	}

	public Integer getId() {
		return this.id;
	}

	public String getDescription() {
		return this.description;
	}

	public static class BusStopIMMJson {

		@Key("descripcion")
		private String description;

		public BusStopIMMJson() {}

		public static BusStopIMM deserialize(HttpResponse response, Integer busStopId) throws IOException {
			BusStopIMMJson busStopJson = response.parseAs(BusStopIMMJson.class);
			return busStopJson.buildBusStopIMM(busStopId);
		}

		/**
		 * The id here is the one passed to deserialize, not a value read from the JSON.
		 */
		public BusStopIMM buildBusStopIMM(Integer busStopId) {
			return new BusStopIMM(busStopId, getDescription());
		}

		public String getDescription() {
			return this.description;
		}
	}
}
