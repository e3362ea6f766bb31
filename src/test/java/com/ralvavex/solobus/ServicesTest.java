/*
 * Calls the services returned by FactoryBusService.getIMMBusService and
 * FactoryLocationService.getIMMLocationService, against the local city-services server that setUp
 * starts. It checks stops, lines and bus hours filtered by day type, day, line and start time,
 * along with street, corner and corner-position searches. It also checks that unknown ids end in
 * IOException. Further tests check Hour arithmetic across midnight and the text conversions of the
 * service's proxy types.
 */
package com.ralvavex.solobus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.maps.model.LatLng;
import com.ralvavex.solobus.datatypes.BusLine;
import com.ralvavex.solobus.datatypes.BusStopLine;
import com.ralvavex.solobus.datatypes.Day;
import com.ralvavex.solobus.datatypes.DayType;
import com.ralvavex.solobus.datatypes.Hour;
import com.ralvavex.solobus.datatypes.Street;
import com.ralvavex.solobus.services.busservices.BusService;
import com.ralvavex.solobus.services.busservices.FactoryBusService;
import com.ralvavex.solobus.services.busservices.proxies.BusLineIMM;
import com.ralvavex.solobus.services.busservices.proxies.DayIMM;
import com.ralvavex.solobus.services.busservices.proxies.DayTypeIMM;
import com.ralvavex.solobus.services.busservices.proxies.HourIMM;
import com.ralvavex.solobus.services.locationservices.FactoryLocationService;
import com.ralvavex.solobus.services.locationservices.LocationService;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ServicesTest {

    private final BusService busService = FactoryBusService.getIMMBusService();
    private final LocationService locationService = FactoryLocationService.getIMMLocationService();

    @Before
    public void setUp() throws IOException {
        CityServices.start();
    }

    @Test
    public void busServiceAnswersTheStopAndEachFormOfItsBuses() throws IOException {
        assertEquals("GARCÍA DE ZÚÑIGA Y COLOMBES", busService.getBusStopForId(3005).getDescription());
        List<BusLine> lines = busService.getLinesForBusStop(3005);
        // Lines come back with ids 1, 2 and 3, and a list of them prints as the line texts.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(lines.get(0).getId(), lines.get(1).getId(), lines.get(2).getId()));
        assertEquals("[183, 526, D10]", lines.toString());

        List<BusStopLine> sunday = busService.getLinesForBusStop(3005, DayType.HOLIDAY);
        // The first holiday row for all lines at the stop is 00:29.
        assertEquals(48 + 25, sunday.size());
        assertEquals("00:29 183 1 POCITOS 3005", describe(sunday.get(0)));
        // The third argument keeps only the line with id 3.
        assertEquals(29, busService.getLinesForBusStop(3005, DayType.BUSINESS, 3).size());
        // A start hour of 13:30 keeps later rows with lines mixed in time order: 183 at 13:39,
        // then 526 at 13:40.
        assertEquals(Arrays.asList("13:39 183 1 POCITOS 3005", "13:40 526 2 PLAYA MALVÍN 3005"),
                describe(busService.getLinesForBusStop(3005, DayType.SATURDAY, new Hour(13, 30, 0))).subList(0, 2));
        assertEquals(Collections.singletonList("22:00 526 2 PLAYA MALVÍN 3005"),
                describe(busService.getLinesForBusStop(3005, DayType.BUSINESS, 2, new Hour(21, 50, 0))));

        // A Wednesday gives exactly the business-day rows.
        assertEquals(describe(busService.getLinesForBusStop(3005, DayType.BUSINESS)),
                describe(busService.getLinesForBusStop(3005, Day.WEDNESDAY)));
        assertTrue(busService.getLinesForBusStop(3005, Day.SUNDAY, 3).isEmpty());
        // Saturday from 23:50 leaves only 23:59; rows do not wrap to the next day.
        assertEquals(Collections.singletonList("23:59 183 1 POCITOS 3005"),
                describe(busService.getLinesForBusStop(3005, Day.SATURDAY, new Hour(23, 50, 0))));
        List<BusStopLine> friday = busService.getLinesForBusStop(3005, Day.FRIDAY, 2, new Hour(6, 0, 0));
        assertEquals(65, friday.size());
        assertEquals("06:00 526 2 PLAYA MALVÍN 3005", describe(friday.get(0)));
    }

    @Test
    public void anUnknownStopOrCornerEndsInIOException() {
        try {
            busService.getBusStopForId(9999);
            fail();
        } catch (IOException expected) {
        }
        try {
            busService.getLinesForBusStop(9999, DayType.BUSINESS);
            fail();
        } catch (IOException expected) {
        }
        try {
            locationService.getGPSLocations(106, 201);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void locationServiceFindsStreetsCornersAndTheCornerPosition() throws Exception {
        // The lower-case query without accents on "garcia" still finds the accented street names.
        List<Street> streets = locationService.getStreets("garcia de zu\u00f1iga");
        assertEquals("[GARCÍA DE ZÚÑIGA, PASAJE GARCÍA DE ZÚÑIGA]", streets.toString());
        assertEquals(Integer.valueOf(102), streets.get(0).getId());
        assertTrue(locationService.getStreets("").isEmpty());

        List<Street> corners = locationService.getCorners(102, "col");
        assertEquals("[COLOMBES]", corners.toString());
        LatLng corner = LocationHelper.locationToLatLng(locationService.getGPSLocations(102, corners.get(0).getId()));
        // Stop 3005 stands on that corner
        assertEquals(-34.883157, corner.latitude, 1e-6);
        assertEquals(-56.181942, corner.longitude, 1e-6);
    }

    @Test
    public void hourAddsAndSubtractsAcrossMidnight() {
        // 23:59:30 plus 45 s is 24:00:15, which wraps to 0:0:15; toString prints unpadded fields
        // and a trailing newline.
        Hour hour = new Hour(23, 59, 30);
        hour.sum(45);
        assertEquals("0:0:15\n", hour.toString());
        // A negative sum goes back across midnight: 0:0:15 minus 60 s gives 23:59:15.
        hour.sum(-Hour.MINUTE_IN_SECONDS);
        assertEquals("23:59:15\n", hour.toString());
        hour = new Hour(0, 0, 30);
        // 00:00:30 minus 3645 s is -3615 s, which plus 86400 gives 82785 s, or 22:59:45.
        hour.substract(Hour.HOUR_IN_SECONDS + 45);
        assertEquals("22:59:45\n", hour.toString());
    }

    @Test
    public void cityServiceTextsAreReadAndWritten() throws Exception {
        // "7:05" is read as hour and minutes and formatted back zero-padded.
        assertEquals("07:05", new HourIMM("7:05").buildHour().getFormattedHour());
        try {
            // Text without ":" throws ArrayIndexOutOfBoundsException.
            new HourIMM("705");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // The texts the service uses for days and day types.
        assertEquals(Arrays.asList("DOMINGO", "LUNES", "MIERCOLES", "SABADO"),
                Arrays.asList(DayIMM.getDay(Day.SUNDAY), DayIMM.getDay(Day.MONDAY), DayIMM.getDay(Day.WEDNESDAY), DayIMM.getDay(Day.SATURDAY)));
        assertEquals(Arrays.asList("HABIL", "SABADO", "DOMINGO"),
                Arrays.asList(DayTypeIMM.getDayType(DayType.BUSINESS), DayTypeIMM.getDayType(DayType.SATURDAY), DayTypeIMM.getDayType(DayType.HOLIDAY)));

        // The sanitizer is a nested class reached by reflection. The example shows accents and ñ
        // dropped, a run of spaces turned into one "%20", and "Á" coming out as "a".
        Class<?> sanitizer = Class.forName("com.ralvavex.solobus.services.locationservices.IMMLocationService$StreetNameSanitizer");
        Method sanitize = sanitizer.getMethod("sanitize", String.class);
        sanitize.setAccessible(true);
        assertEquals("Penarol%20avila%20Jose", sanitize.invoke(null, "Peñarol  Ávila José"));

        // A line not in the list gives a BusLineIMM with id -1 rather than null.
        BusLineIMM notListed = BusLineIMM.findByLine(Arrays.asList(new BusLineIMM(1, "183")), "D10");
        assertEquals(Integer.valueOf(-1), notListed.getId());
        assertEquals("", notListed.getLine());
    }

    /**
     * "HH:mm line id destination stop", one string per row, so whole rows compare in one
     * assertion.
     */
    private static String describe(BusStopLine busStopLine) {
        return busStopLine.getHour().getFormattedHour() + " " + busStopLine.getBusLine().getLine() + " "
                + busStopLine.getBusLine().getId() + " " + busStopLine.getDestination() + " " + busStopLine.getBusStop().getId();
    }

    private static List<String> describe(List<BusStopLine> busStopLines) {
        List<String> described = new ArrayList<String>();
        for (BusStopLine busStopLine : busStopLines) {
            described.add(describe(busStopLine));
        }
        return described;
    }
}
