/*
 * Sends HTTP GET requests whose responses can be parsed as JSON with Gson, using the Google HTTP
 * client. Each call builds a new NetHttpTransport and request factory, so no state is shared
 * between calls. The caller owns the returned response and must disconnect it, as IMMBusService
 * does in its finally blocks.
 */
package com.ralvavex.solobus.services;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

public class HttpHelper {

	/**
	 * By default, execute throws HttpResponseException when the status code is not a success code.
	 */
	public static HttpResponse getJson(GenericUrl url) throws IOException {
		
		HttpRequest request = getHttpTransport().buildGetRequest(url);
		return setJsonParser(request).execute();
	}
	
	private static HttpRequestFactory getHttpTransport() {
		
		HttpTransport transport = new NetHttpTransport();
		return transport.createRequestFactory();
	}
	
	/**
	 * setParser returns the same request, so it can be chained. The parser is what lets the
	 * response be read as objects.
	 */
	private static HttpRequest setJsonParser(HttpRequest request) {
		
		JsonObjectParser parser = new JsonObjectParser(new GsonFactory());
		return request.setParser(parser);
	}
}
