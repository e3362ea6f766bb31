/*
 * Implements LocationService against the city REST service at SERVICE_URL. Each public method
 * builds a URL from ids and a street name, fetches JSON through HttpHelper, and hands the response
 * to StreetIMM or LocationIMM for parsing and conversion. Street names are stripped of accents and
 * ñ, and their spaces become %20, before they go into the query string. Each response is
 * disconnected in a finally block whether parsing succeeds or throws.
 */
package com.ralvavex.solobus.services.locationservices;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.ralvavex.solobus.datatypes.Location;
import com.ralvavex.solobus.datatypes.Street;
import com.ralvavex.solobus.services.HttpHelper;
import com.ralvavex.solobus.services.locationservices.proxies.LocationIMM;
import com.ralvavex.solobus.services.locationservices.proxies.StreetIMM;

import java.io.IOException;
import java.util.List;

public class IMMLocationService implements LocationService {

	private static final String SERVICE_URL = System.getProperty("solobus.imm.url", "http://www.montevideo.gub.uy") + "/ubicacionesRestProd";

	@Override
	public List<Street> getStreets(String streetName) throws IOException {
		List<Street> list;
		// An empty name makes no request and instead builds the list that
		// StreetIMM.createStreetIMMList returns. A null name falls to the else branch and throws
		// inside the sanitizer.
		if ("".equals(streetName)) {
			list = StreetIMM.buildStreets(StreetIMM.createStreetIMMList());
		} else {
			String url = SERVICE_URL + "/calles?nombre=" + StreetNameSanitizer.sanitize(streetName);
			list = requestStreetsFrom(new GenericUrl(url));
		}
		return list;
	}

	@Override
	public List<Street> getCorners(int idStreet, String streetName) throws IOException {
		// For example, id 120 and name "Av. José" give /cruces/120?nombre=Av.%20Jose.
		String url = SERVICE_URL + "/cruces/" + idStreet + "?nombre=" + StreetNameSanitizer.sanitize(streetName);
		return requestStreetsFrom(new GenericUrl(url));
	}

	@Override
	public Location getGPSLocations(int idStreet1, int idStreet2) throws IOException {
		String url = SERVICE_URL + "/esquina/" + idStreet1 + "/" + idStreet2;
		return requestGPSLocationFrom(new GenericUrl(url));
	}

	private List<Street> requestStreetsFrom(GenericUrl url) throws IOException {
		HttpResponse response = null;
		try {
			response = HttpHelper.getJson(url);
			List<StreetIMM> streetsIMM = StreetIMM.deserialize(response);
			return StreetIMM.buildStreets(streetsIMM);
		} finally {
			// response stays null if getJson throws, and in that case there is nothing to
			// disconnect.
			if (response != null) {
				response.disconnect();
			}
		}
	}

	private Location requestGPSLocationFrom(GenericUrl url) throws IOException {
		HttpResponse response = null;
		try {
			response = HttpHelper.getJson(url);
			return LocationIMM.deserialize(response).buildLocation();
		} finally {
			if (response != null) {
				response.disconnect();
			}
		}
	}

	private static class StreetNameSanitizer {

		private static final String ESCAPED_SPACE = "%20";

		public static String sanitizeSpaces(String name) {
			// A run of spaces becomes a single %20, so "18  de Julio" becomes 18%20de%20Julio.
			// Other characters that are reserved in URLs are left as they are.
			return name.replaceAll("( )+", ESCAPED_SPACE);
		}

		public static String sanitizeTittles(String name) {
			// Acute vowels of both cases become lower-case plain letters, so "Á" becomes "a".
			// Other accents, such as ü, pass through unchanged.
			return name.replaceAll("[\u00e1\u00c1]", "a").
						replaceAll("[\u00e9\u00c9]", "e").
						replaceAll("[\u00ed\u00cd]", "i").
						replaceAll("[\u00f3\u00d3]", "o").
						replaceAll("[\u00fa\u00da]", "u");
		}

		public static String sanitizeNWithTilde(String name) {
			return name.replaceAll("[\u00f1\u00d1]", "n");
		}

		public static String sanitize(String name) {
			// The three steps touch disjoint characters, so their order does not change the
			// result. For example, "Peñarol Ávila" becomes Penarol%20avila.
			return StreetNameSanitizer.sanitizeSpaces(
				StreetNameSanitizer.sanitizeTittles(
					StreetNameSanitizer.sanitizeNWithTilde(name)));
		}
	}
}
