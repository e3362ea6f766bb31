package com.ralvavex.solobus;

import com.google.android.gms.maps.model.LatLng;
import com.ralvavex.solobus.datatypes.Location;

import uk.me.jstott.jcoord.UTMRef;

public class LocationHelper {
    // UTM zone of Montevideo, hardcoded here.
    private static final char MONTEVIDEO_LAT_ZONE_CHAR = 'H';
    private static final int MONTEVIDEO_LNG_ZONE_NUMBER = 21;

    /**
     * Helper method that given a {@link com.ralvavex.solobus.datatypes.Location} will convert it in to a
     * {@link com.google.android.gms.maps.model.LatLng}.
     * @param location - a location in UTM coordinates (latitude holds the northing, longitude the easting).
     * @return - the {@link com.google.android.gms.maps.model.LatLng} of that location.
     * @throws Exception - if the location is null.
     */
    public static LatLng locationToLatLng(Location location) throws Exception{
        if(location == null) throw new Exception("No Locations Found");
        UTMRef utmRef = locationToUTMRef(location);
        return utmRefToLatLng(utmRef);
    }

    private static UTMRef locationToUTMRef(Location location){
        double northing = location.getLatitude();
        double easting = location.getLongitude();
        return new UTMRef(easting, northing, MONTEVIDEO_LAT_ZONE_CHAR, MONTEVIDEO_LNG_ZONE_NUMBER);
    }

    private static LatLng utmRefToLatLng(UTMRef utmRef){
        int lat = (int) Math.round(utmRef.toLatLng().getLat()*1000000);
        int lng = (int) Math.round(utmRef.toLatLng().getLng()*1000000);
        // LatLng takes degrees, so scale the rounded microdegrees back
        return new LatLng(lat / 1E6, lng / 1E6);
    }
}
