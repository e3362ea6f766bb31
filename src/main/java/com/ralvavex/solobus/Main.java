/*
 * Runs a console check of the location and bus services, each in its own try block. The location
 * part chains three lookups: streets by name, then corners of the first street found, then the GPS
 * location of the first street and first corner. Each step runs only if the one before it returned
 * results. The bus part then prints the lines of one bus stop for business days.
 */
package com.ralvavex.solobus;

import com.ralvavex.solobus.datatypes.BusStopLine;
import com.ralvavex.solobus.datatypes.DayType;
import com.ralvavex.solobus.datatypes.Location;
import com.ralvavex.solobus.datatypes.Street;
import com.ralvavex.solobus.services.busservices.BusService;
import com.ralvavex.solobus.services.busservices.FactoryBusService;
import com.ralvavex.solobus.services.locationservices.FactoryLocationService;
import com.ralvavex.solobus.services.locationservices.LocationService;

import java.io.IOException;
import java.util.List;

public class Main {
    public static void main(String[] args) {
        LocationService locationService = FactoryLocationService.getIMMLocationService();

        try {
            System.out.println("LOCATION SERVICES!");
            List<Street> streets = locationService.getStreets("garcia de zu\u00f1iga");
            if (streets.isEmpty()) {
                System.out.println("No streets found for that name.");
            } else {
                for (Street s: streets) {
                    System.out.println();
                    System.out.println(s.toString());
                }
            }

            // Corners need a street id, so they are only looked up when the name search found at
            // least one street, and the first one is used.
            if (!streets.isEmpty()) {
                int streetId = streets.get(0).getId();

                // The corner list replaces the street list in the same variable, so the street
                // results are no longer reachable after this.
                streets = locationService.getCorners(streetId, "colombes");
                if (streets.isEmpty()) {
                    System.out.println("No streets found for corner.");
                } else {
                    for (Street s: streets) {
                        System.out.println();
                        System.out.println(s.toString());
                    }
                }

                if (!streets.isEmpty()) {
                    int cornerId = streets.get(0).getId();
                    // Takes both ids, the street's from the first search and the corner's from
                    // this one.
                    Location location = locationService.getGPSLocations(streetId, cornerId);

                    if (location == null)
                        System.out.println("No Locations found for those street ids.");
                    else {
                        System.out.println();
                        System.out.println(location.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This runs even if the location part threw, because that exception was caught and printed
        // above.
        System.out.println("BUS SERVICES!");
        BusService busService = FactoryBusService.getIMMBusService();

        try {
            Integer busStopId = 3005;
            // Only IOException is caught here, so any other exception from this call ends main.
            List<BusStopLine> busStopLineList = busService.getLinesForBusStop(busStopId, DayType.BUSINESS);
            for (BusStopLine busStopLine : busStopLineList) {
                System.out.println(busStopLine.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
