/*
 * Runs Main.main against the local city-services server with System.out captured as UTF-8, then
 * checks for three passages: the street names, the corner location and the first bus service of
 * stop 3005.
 */
package com.ralvavex.solobus;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class MainTest {

    @Test
    public void printsTheStreetsTheCornerItsLocationAndTheBusesOfStop3005() throws IOException {
        CityServices.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 on both the stream and toString keeps names such as ZÚÑIGA intact whatever the
        // default charset.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text.contains("\nGARCÍA DE ZÚÑIGA\n\nPASAJE GARCÍA DE ZÚÑIGA\n\nCOLOMBES\n"));
        assertTrue(text.contains("Location latitude: 6139609.0\nLocation longitude: 574756.0"));
        // Hours print here unpadded as "0:9:0", unlike the "HH:mm" form the screens use.
        assertTrue(text.contains("BUS SERVICES!\n----------------------\nHour: 0:9:0\nDestination: POCITOS\nBus Stop data: Bus stop id: 3005"));
    }
}
