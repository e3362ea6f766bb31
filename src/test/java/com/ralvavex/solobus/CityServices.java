package com.ralvavex.solobus;

import com.sun.net.httpserver.HttpServer;

import immserver.ImmServer;

import java.io.IOException;

/**
 * Starts the city-services stand-in once for the whole test run, on a free port, and points the code at it.
 */
public class CityServices {

    public static synchronized void start() throws IOException {
        if (System.getProperty("solobus.imm.url") == null) {
            HttpServer server = ImmServer.start(0);
            System.setProperty("solobus.imm.url", "http://localhost:" + server.getAddress().getPort());
        }
    }
}
