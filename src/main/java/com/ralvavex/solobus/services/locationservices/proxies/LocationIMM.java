/*
 * Holds a point parsed from an HTTP JSON response and turns it into a Location. The "y" key fills
 * latitude and the "x" key fills longitude. The coordinate system is always SIRGAS2000.
 * deserialize parses the response body with the HTTP client's parseAs, and buildLocation passes
 * latitude, longitude and format to a new Location.
 */
package com.ralvavex.solobus.services.locationservices.proxies;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.Key;
import com.ralvavex.solobus.datatypes.Location;
import com.ralvavex.solobus.datatypes.LocationSystem;

import java.io.IOException;

public class LocationIMM {
	
	@Key("y")
	private Double latitude;
	
	@Key("x")
	private Double longitude;
	
	private LocationSystem format;
	
	public LocationIMM(){
		latitude = 0D;
		longitude = 0D;
		format = LocationSystem.SIRGAS2000;
	}
	
	public LocationIMM(Double latitude, Double longitude){
		this.latitude = latitude;
		this.longitude = longitude;
		format = LocationSystem.SIRGAS2000;
	}
	
	public static LocationIMM deserialize(HttpResponse response) throws IOException{
		return response.parseAs(LocationIMM.class);
	}
	
	public Location buildLocation(){
		return new Location(getLatitude(),getLongitude(),getFormat());
	}
	
	@Override
	public String toString(){
		return "----------------------"
				+ "\nLocation latitude: "+getLatitude()
				+ "\nLocation longitude: "+getLongitude()
				+ "\nLocation format "+getFormat()
				+ "\n----------------------";
	}
	
	public Double getLatitude() {
		return latitude;
	}
	
	public Double getLongitude() {
		return longitude;
	}
	
	public LocationSystem getFormat() {
		return format;
	}
	
}
