/*
 * Stand-in for jcoord's UTMRef, which no registry serves: a WGS84 UTM position, turned into latitude
 * and longitude through proj4j. Latitude zone letters before N are in the southern hemisphere.
 */
package uk.me.jstott.jcoord;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class UTMRef {

    private final double easting;
    private final double northing;
    private final char latZone;
    private final int lngZone;

    public UTMRef(double easting, double northing, char latZone, int lngZone) {
        this.easting = easting;
        this.northing = northing;
        this.latZone = latZone;
        this.lngZone = lngZone;
    }

    public LatLng toLatLng() {
        CRSFactory crsFactory = new CRSFactory();
        CoordinateReferenceSystem utm = crsFactory.createFromParameters("UTM", "+proj=utm +zone=" + lngZone
                + (latZone < 'N' ? " +south" : "") + " +datum=WGS84 +units=m +no_defs");
        CoordinateReferenceSystem wgs84 = crsFactory.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");
        ProjCoordinate latLng = new ProjCoordinate();
        new CoordinateTransformFactory().createTransform(utm, wgs84).transform(new ProjCoordinate(easting, northing), latLng);
        return new LatLng(latLng.y, latLng.x);
    }
}
