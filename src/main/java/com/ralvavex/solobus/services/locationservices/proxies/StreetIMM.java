/*
 * Maps a JSON array of street records, with "codigo" as id and "nombre" as name, into Street
 * objects. deserialize parses the response into a LinkedList of StreetIMM, and buildStreets then
 * converts each entry through buildStreet. getName converts the stored name from ISO-8859-1 to
 * UTF-8 through EncodingHelper, so both Street and toString get the converted text.
 */
package com.ralvavex.solobus.services.locationservices.proxies;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.util.Key;
import com.google.gson.reflect.TypeToken;
import com.ralvavex.solobus.datatypes.Street;
import com.ralvavex.solobus.services.EncodingHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class StreetIMM {
	
	@Key("codigo")
	private Integer id;
	
	@Key("nombre")
	private String name;
	
	public StreetIMM(){
		id = -1;
		name = "";
	}
	
	public StreetIMM(Integer id, String name){
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Keeps the input order; an empty input gives an empty list.
	 */
	public static List<Street> buildStreets(List<StreetIMM> streetsIMM){
		LinkedList<Street> streets = new LinkedList<Street>();
		for (StreetIMM streetIMM : streetsIMM) {
			streets.add(streetIMM.buildStreet());
		}
		return streets;
	}
	
	@SuppressWarnings("unchecked")
	public static List<StreetIMM> deserialize(HttpResponse response) throws IOException{
		// The anonymous TypeToken subclass keeps the generic element type at runtime, which
		// erasure would otherwise drop.
		Type streetLinkedListType = new TypeToken<LinkedList<StreetIMM>>(){}.getType();
		return (LinkedList<StreetIMM>) response.parseAs(streetLinkedListType);
	}
	
	public Street buildStreet(){
		return new Street(getId(), getName());
	}
	
	public static List<StreetIMM> createStreetIMMList(){
		return new LinkedList<StreetIMM>();
	}
	
	public Integer getId() {
		return id;
	}
	
	public String getName() {
		return EncodingHelper.toUTF8From("ISO-8859-1", name);
	}
	
	@Override
	public String toString(){
		return "Street id: "+getId()+
				"\nStreet name: "+getName();
	}

}
