/*
 * Reads bus stop coordinates from a bundled SQLite database and turns the stops inside a map
 * rectangle into marker options titled with each stop id. Callers must call open before querying,
 * which sets up the helper and a readable handle, and call close when done.
 */
package com.ralvavex.solobus;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class StopsAdapter {

    private final Context ctx;

    private StopsDBHelper dbHelper;
    private SQLiteDatabase db;

    // Database tables fields names
    private static final String _ID = "_id";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    
    // Database tables names 
    private static final String STOPS_TABLE_NAME = "stops";
    
    // Query parameters
    private static String[] FROM = { _ID, LAT, LNG };

    public StopsAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Every time it is called it will create or open the database, if open.
     * Close function should always be called when we're done.
     * 
     * @return StopsAdapter Instance of this class
     * @throws SQLException
     */
    public StopsAdapter open() throws SQLException {
        // A fresh helper is made on each open, so close only releases the one from the latest
        // open.
        dbHelper = new StopsDBHelper(ctx);
        try {
            dbHelper.createDataBase();
        } catch (IOException ioe) {
            // The IOException is rethrown as an Error, which callers that catch Exception will not
            // catch.
            throw new Error("Unable to create database");
        }
        try {
            dbHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        db = dbHelper.getReadableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Bounds are multiplied by 1e6 to match the stored integers, so a latitude of -34.883608
     * becomes about -34883608 in the SQL text. BETWEEN needs the southwest value at or below the
     * northeast one, so a box that wraps across longitude 180 matches no stops.
     */
    public List<MarkerOptions> getStopsMarkerOptionsForTile(LatLng northeast, LatLng southwest) {
        // Stops store latitude and longitude as integers scaled by 1e6
        String conditions = " (" + 
                            STOPS_TABLE_NAME + "." + LAT + " BETWEEN " + (southwest.latitude*1e6) + " AND " + (northeast.latitude*1e6) + ") " + 
                            " AND " +
                            " (" + STOPS_TABLE_NAME + "." + LNG + " BETWEEN " + (southwest.longitude*1e6) + " AND " + (northeast.longitude*1e6) + ") ";

        Cursor cursor = db.query(STOPS_TABLE_NAME, FROM, conditions, null, null, null, null);
        List<MarkerOptions> list = new LinkedList<MarkerOptions>();

        while (cursor.moveToNext()) {
            String stopId = String.valueOf(cursor.getInt(cursor.getColumnIndex(_ID)));
            // The division is done in float, which holds about seven significant digits, so the
            // value is rounded to a few millionths of a degree before LatLng widens it to double.
            float latitude = cursor.getInt(cursor.getColumnIndex(LAT)) / 1e6f;
            float longitude = cursor.getInt(cursor.getColumnIndex(LNG)) / 1e6f;

            MarkerOptions markerItem = new MarkerOptions()
                                        .position(new LatLng(latitude, longitude))
                                        .title(stopId);
            list.add(markerItem);
        }
        // The cursor is released once all rows are read, while the database stays open until
        // close.
        cursor.close();
        return list;
    }
}
