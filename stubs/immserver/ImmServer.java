/*
 * Stand-in for the city's two web services, transport (/transporteRestProd) and location
 * (/ubicacionesRestProd), which can't be reached from here. It serves, on this machine, what
 * IMMBusService and IMMLocationService read, each answer computed from the request and from the data
 * file beside it, imm-data.txt. Start: ImmServer [port], 8080 by default.
 */
package immserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImmServer {

    private static final Map<String, String> DAY_TYPES = new HashMap<String, String>();
    static {
        for (String day : new String[] {"HABIL", "LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES"}) {
            DAY_TYPES.put(day, "HABIL");
        }
        DAY_TYPES.put("SABADO", "SABADO");
        DAY_TYPES.put("DOMINGO", "DOMINGO");
    }

    private final Map<Integer, String> streets = new LinkedHashMap<Integer, String>();
    private final List<String[]> corners = new ArrayList<String[]>();            // street, street, easting, northing
    private final Map<Integer, String[]> stops = new LinkedHashMap<Integer, String[]>(); // description, line ids
    private final Map<String, String[]> lines = new LinkedHashMap<String, String[]>();   // text, destination
    private final List<String[]> services = new ArrayList<String[]>();           // line, day type, first, last, every

    public ImmServer(InputStream data) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
        for (String row = reader.readLine(); row != null; row = reader.readLine()) {
            String[] fields = row.split("\\|");
            if (fields[0].equals("street")) {
                streets.put(Integer.valueOf(fields[1]), fields[2]);
            } else if (fields[0].equals("corner")) {
                corners.add(Arrays.copyOfRange(fields, 1, 5));
            } else if (fields[0].equals("stop")) {
                stops.put(Integer.valueOf(fields[1]), new String[] {fields[2], fields[3]});
            } else if (fields[0].equals("line")) {
                lines.put(fields[1], new String[] {fields[2], fields[3]});
            } else if (fields[0].equals("service")) {
                services.add(Arrays.copyOfRange(fields, 1, 6));
            }
        }
        reader.close();
    }

    public static HttpServer start(int port) throws IOException {
        final ImmServer data = new ImmServer(ImmServer.class.getResourceAsStream("imm-data.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> data.answer(exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("City services stand-in at http://localhost:" + server.getAddress().getPort());
    }

    private void answer(HttpExchange exchange) throws IOException {
        // "", service, resource, then the path's parameters
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getRawQuery();
        String name = query == null ? "" : URLDecoder.decode(query.replaceFirst("^nombre=", ""), "UTF-8");
        // The client reads a body with no charset as ISO-8859-1: it turns names from /pasadas and from the
        // location service into UTF-8 again, and takes /lineas as it reads it.
        Charset charset = StandardCharsets.UTF_8;
        Object answer = null;
        try {
            String resource = path[1] + "/" + path[2];
            if (resource.equals("transporteRestProd/lineas")) {
                answer = busStop(Integer.valueOf(path[3]));
                charset = StandardCharsets.ISO_8859_1;
            } else if (resource.equals("transporteRestProd/pasadas")) {
                answer = arrivals(Integer.valueOf(path[3]), Arrays.copyOfRange(path, 4, path.length));
            } else if (resource.equals("ubicacionesRestProd/calles")) {
                answer = streetsNamed(streets.keySet(), name);
            } else if (resource.equals("ubicacionesRestProd/cruces")) {
                answer = streetsNamed(crossings(Integer.valueOf(path[3])), name);
            } else if (resource.equals("ubicacionesRestProd/esquina")) {
                answer = corner(Integer.valueOf(path[3]), Integer.valueOf(path[4]));
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = new Gson().toJson(answer).getBytes(charset);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private Map<String, Object> busStop(Integer stopId) {
        String[] stop = stops.get(stopId);
        if (stop == null) {
            return null;
        }
        List<Object> stopLines = new ArrayList<Object>();
        for (String line : stop[1].split(",")) {
            stopLines.add(map("codigo", Integer.valueOf(line), "descripcion", lines.get(line)[0]));
        }
        return map("descripcion", stop[0], "lineas", stopLines);
    }

    /**
     * The buses of a stop on a day type or weekday, of one line where a line id follows, at or after the
     * time where a time follows, in time order.
     */
    private List<Map<String, Object>> arrivals(Integer stopId, String[] parameters) {
        String[] stop = stops.get(stopId);
        String dayType = DAY_TYPES.get(parameters[0]);
        if (stop == null || dayType == null) {
            return null;
        }
        String onlyLine = null;
        int from = 0;
        for (String parameter : Arrays.asList(parameters).subList(1, parameters.length)) {
            if (parameter.contains(":")) {
                from = minutes(parameter);
            } else {
                onlyLine = parameter;
            }
        }
        List<String> stopLines = Arrays.asList(stop[1].split(","));
        List<Map<String, Object>> arrivals = new ArrayList<Map<String, Object>>();
        for (String[] service : services) {
            if (!service[1].equals(dayType) || !stopLines.contains(service[0])
                    || (onlyLine != null && !onlyLine.equals(service[0]))) {
                continue;
            }
            String[] line = lines.get(service[0]);
            for (int time = minutes(service[2]); time <= minutes(service[3]); time += Integer.parseInt(service[4])) {
                if (time >= from) {
                    arrivals.add(map("destino", line[1], "horaDesc", time / 60 + ":" + String.format("%02d", time % 60),
                            "linea", line[0]));
                }
            }
        }
        arrivals.sort(Comparator.comparing(arrival -> minutes((String) arrival.get("horaDesc"))));
        return arrivals;
    }

    private List<Integer> crossings(Integer streetId) {
        List<Integer> crossings = new ArrayList<Integer>();
        for (String[] corner : corners) {
            if (corner[0].equals(streetId.toString())) {
                crossings.add(Integer.valueOf(corner[1]));
            } else if (corner[1].equals(streetId.toString())) {
                crossings.add(Integer.valueOf(corner[0]));
            }
        }
        return crossings;
    }

    /**
     * The streets among the given ones whose names hold the name, ignoring case and accents.
     */
    private List<Map<String, Object>> streetsNamed(Collection<Integer> streetIds, String name) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Integer streetId : streetIds) {
            if (plain(streets.get(streetId)).contains(plain(name))) {
                found.add(map("codigo", streetId, "nombre", streets.get(streetId)));
            }
        }
        return found;
    }

    private Map<String, Object> corner(Integer street, Integer otherStreet) {
        List<String> pair = Arrays.asList(street.toString(), otherStreet.toString());
        for (String[] corner : corners) {
            if (corner[2] != null && pair.contains(corner[0]) && pair.contains(corner[1])) {
                return map("x", Double.valueOf(corner[2]), "y", Double.valueOf(corner[3]));
            }
        }
        return null;
    }

    private static String plain(String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
