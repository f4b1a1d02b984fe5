/*
 * Stands in for the Google Maps web services the app calls (Places nearby search, Places text
 * search, Directions), which need a Google API key and the network.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves place/nearbysearch/json, place/textsearch/json and directions/json under /maps/api/.
 * Places come from places.json next to this class (around 51.5007,-0.1246); routes are computed
 * from the request: origin, a turn at half the latitude difference, a second turn at the
 * destination's longitude, destination.
 */
public class MapsApi {

    private static final double EARTH_RADIUS_M = 6371000;
    /** Driving speed the stub assumes for durations: 40 km/h. */
    private static final double SPEED_M_PER_S = 40 / 3.6;
    private static final List<String> COMPASS = Arrays.asList("north", "east", "south", "west");
    private static final String[] STREETS = {"High Street", "Station Rd", "Park Avenue"};

    private static JsonArray places;

    public static void register(HttpServer server) {
        server.createContext("/maps/api/place/nearbysearch/json", exchange -> send(exchange, nearbySearch(query(exchange))));
        server.createContext("/maps/api/place/textsearch/json", exchange -> send(exchange, textSearch(query(exchange))));
        server.createContext("/maps/api/directions/json", exchange -> send(exchange, directions(query(exchange))));
    }

    /** Places of the asked type (any type if none is asked) within radius metres, nearest first. */
    static JsonObject nearbySearch(Map<String, String> params) {
        if (isEmpty(params.get("key"))) {
            return error("REQUEST_DENIED", "You must use an API key to authenticate each request.");
        }
        double[] location = parseLatLng(params.get("location"));
        double radius;
        try {
            // Google caps the nearby-search radius at 50,000 metres; this stub takes any positive
            // radius.
            radius = Double.parseDouble(params.get("radius"));
        } catch (RuntimeException e) {
            return error("INVALID_REQUEST", "Invalid request. Missing or invalid 'radius' parameter.");
        }
        if (location == null || radius <= 0) {
            return error("INVALID_REQUEST", "Invalid request. Missing or invalid 'location' parameter.");
        }
        String type = params.get("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places()) {
            JsonObject place = element.getAsJsonObject();
            if (distance(location, latLngOf(place)) <= radius
                    && (isEmpty(type) || hasType(place, type))) {
                found.add(place);
            }
        }
        // Google ranks nearby results by prominence unless rankby=distance is asked, and pages
        // them twenty at a time with a next_page_token; this stub always sorts by distance and
        // returns every match at once.
        found.sort(Comparator.comparingDouble(place -> distance(location, latLngOf(place))));
        JsonArray results = new JsonArray();
        for (JsonObject place : found) {
            results.add(result(place, "vicinity"));
        }
        return places(results);
    }

    /** A search result: the place's common fields and the address field that search names. */
    private static JsonObject result(JsonObject place, String addressField) {
        JsonObject result = new JsonObject();
        for (String field : new String[]{"geometry", "id", "name", "place_id", "types", addressField}) {
            result.add(field, place.get(field));
        }
        return result;
    }

    /** Places whose name or address holds every word of the query, ignoring case. */
    static JsonObject textSearch(Map<String, String> params) {
        if (isEmpty(params.get("key"))) {
            return error("REQUEST_DENIED", "You must use an API key to authenticate each request.");
        }
        String query = params.get("query");
        if (isEmpty(query) || query.trim().isEmpty()) {
            return error("INVALID_REQUEST", "Invalid request. Missing the 'query' parameter.");
        }
        // Google's text search matches loosely and ranks by relevance; here a place must contain
        // each word as a plain substring, and results keep the order of places.json.
        String[] words = query.toLowerCase(Locale.US).trim().split("[\\s,]+");
        JsonArray results = new JsonArray();
        for (JsonElement element : places()) {
            JsonObject place = element.getAsJsonObject();
            String text = (place.get("name").getAsString() + " "
                    + place.get("formatted_address").getAsString()).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                results.add(result(place, "formatted_address"));
            }
        }
        return places(results);
    }

    /**
     * A driving route from origin to destination. Steps: "Head north/south" to half the latitude
     * difference, "Turn right/left" east or west to the destination's longitude, "Turn left/right"
     * to the destination. Legs that would have no length are left out; equal points give
     * ZERO_RESULTS.
     */
    static JsonObject directions(Map<String, String> params) {
        double[] origin = parseLatLng(params.get("origin"));
        double[] destination = parseLatLng(params.get("destination"));
        JsonObject response = new JsonObject();
        response.add("routes", new JsonArray());
        if (isEmpty(params.get("key"))) {
            response.addProperty("status", "REQUEST_DENIED");
            response.addProperty("error_message", "You must use an API key to authenticate each request.");
            return response;
        }
        if (origin == null || destination == null) {
            response.addProperty("status", "INVALID_REQUEST");
            response.addProperty("error_message", "Invalid request. Missing or invalid 'origin' or 'destination' parameter.");
            return response;
        }
        if (origin[0] == destination[0] && origin[1] == destination[1]) {
            response.addProperty("status", "ZERO_RESULTS");
            return response;
        }

        double midLat = (origin[0] + destination[0]) / 2;
        List<double[]> points = new ArrayList<>();
        points.add(origin);
        points.add(new double[]{midLat, origin[1]});
        points.add(new double[]{midLat, destination[1]});
        points.add(destination);
        // Drop corners that coincide with the point before them (same latitude or longitude).
        for (int i = points.size() - 1; i > 0; i--) {
            if (Math.abs(points.get(i)[0] - points.get(i - 1)[0]) < 1e-9
                    && Math.abs(points.get(i)[1] - points.get(i - 1)[1]) < 1e-9) {
                points.remove(i);
            }
        }

        JsonArray steps = new JsonArray();
        double totalMetres = 0;
        String previousHeading = null;
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] from = points.get(i);
            double[] to = points.get(i + 1);
            double metres = distance(from, to);
            totalMetres += metres;
            String heading = heading(from, to);
            String street = STREETS[i % STREETS.length];
            String turn = previousHeading == null ? null : turn(previousHeading, heading);
            previousHeading = heading;

            // Google's steps also have duration, polyline and travel_mode, and most turns have a
            // maneuver; these steps carry only the four fields set below.
            JsonObject step = new JsonObject();
            step.add("distance", textValue(distanceText(metres), Math.round(metres)));
            step.add("end_location", location(to));
            step.addProperty("html_instructions", turn == null ? "Head <b>" + heading + "</b> on <b>" + street + "</b>"
                    : "Turn <b>" + turn + "</b> onto <b>" + street + "</b>");
            step.add("start_location", location(from));
            steps.add(step);
        }

        // Google's leg also gives start and end addresses and locations; this leg has only
        // distance, duration and steps.
        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(distanceText(totalMetres), Math.round(totalMetres)));
        leg.add("duration", textValue(durationText(totalMetres / SPEED_M_PER_S), Math.round(totalMetres / SPEED_M_PER_S)));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);

        JsonObject overview = new JsonObject();
        overview.addProperty("points", encode(points));

        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        response.getAsJsonArray("routes").add(route);
        response.addProperty("status", "OK");
        return response;
    }

    /** Google's encoded polyline: rounded 1E-5 deltas, zigzag, 5-bit chunks plus 63. */
    static String encode(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            encoded.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        encoded.append((char) (v + 63));
    }

    /** "north", "south", "east" or "west"; legs here are either along a meridian or a parallel. */
    private static String heading(double[] from, double[] to) {
        if (Math.abs(to[1] - from[1]) < 1e-9) {
            return to[0] > from[0] ? "north" : "south";
        }
        return to[1] > from[1] ? "east" : "west";
    }

    /** "right" when the new heading is the next one clockwise, else "left". */
    private static String turn(String fromHeading, String toHeading) {
        return (COMPASS.indexOf(fromHeading) + 1) % 4 == COMPASS.indexOf(toHeading) ? "right" : "left";
    }

    /** Like Google: "350 m" under 1 km, else "1.2 km". */
    static String distanceText(double metres) {
        if (Math.round(metres) < 1000) {
            return Math.round(metres) + " m";
        }
        return String.format(Locale.US, "%.1f km", metres / 1000);
    }

    /** Like Google: "1 min", "12 mins", "1 hour 5 mins", "2 hours 1 min". */
    static String durationText(double seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60));
        long hours = minutes / 60;
        minutes %= 60;
        String text = minutes + (minutes == 1 ? " min" : " mins");
        if (hours > 0) {
            text = hours + (hours == 1 ? " hour " : " hours ") + text;
        }
        return text;
    }

    /** Great-circle distance in metres between two {lat, lng} points. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", value);
        return object;
    }

    private static JsonObject location(double[] point) {
        JsonObject object = new JsonObject();
        object.addProperty("lat", point[0]);
        object.addProperty("lng", point[1]);
        return object;
    }

    private static double[] latLngOf(JsonObject place) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        return new double[]{location.get("lat").getAsDouble(), location.get("lng").getAsDouble()};
    }

    private static boolean hasType(JsonObject place, String type) {
        for (JsonElement t : place.getAsJsonArray("types")) {
            if (t.getAsString().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** "lat,lng" with each part in range, or null. */
    private static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject places(JsonArray results) {
        JsonObject response = new JsonObject();
        response.add("html_attributions", new JsonArray());
        response.add("results", results);
        response.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return response;
    }

    private static JsonObject error(String status, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("error_message", message);
        response.add("html_attributions", new JsonArray());
        response.add("results", new JsonArray());
        response.addProperty("status", status);
        return response;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static synchronized JsonArray places() {
        if (places == null) {
            try (Reader reader = new InputStreamReader(MapsApi.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
                places = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("results");
            } catch (IOException e) {
                throw new IllegalStateException("places.json unreadable", e);
            }
        }
        return places;
    }

    /** The decoded query parameters; the last value wins for a repeated name. */
    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
