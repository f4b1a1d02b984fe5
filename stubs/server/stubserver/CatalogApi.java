/*
 * Stands in for the app's catalog service (Globals.strURL, set by the "catalog.url" setting):
 * the splash, skip, exit and house-ads lists read from catalog.json, the install registration,
 * and small generated PNG icons.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogApi {

    /** The app's default catalog.url path; the app's setting is http://127.0.0.1:PORT + this. */
    public static final String BASE = "/app/service";
    private static final List<Map<String, String>> REGISTRATIONS = Collections.synchronizedList(new ArrayList<>());

    /** The form fields of each registration received, oldest first. Tests may clear it. */
    public static List<Map<String, String>> registrations() {
        return REGISTRATIONS;
    }

    public static void register(HttpServer server) {
        server.createContext(BASE + "/app_link/", CatalogApi::appList);
        server.createContext(BASE + "/GS/demo_publisher", CatalogApi::token);
        server.createContext("/app/images/", CatalogApi::image);
    }

    /** GET .../app_link/<list>/<app id>: status, privacy_link, ac_link and the list as data; 404 for an unknown list. */
    private static void appList(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring((BASE + "/app_link/").length());
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/app";
        try (InputStream in = CatalogApi.class.getResourceAsStream("catalog.json")) {
            JSONObject catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
            JSONArray data = catalog.getJSONObject("lists").optJSONArray(key);
            if (data == null) {
                send(exchange, 404, "application/json", "{\"status\":false}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject response = new JSONObject().put("status", true)
                    .put("privacy_link", catalog.getString("privacy_link"))
                    .put("ac_link", catalog.getString("ac_link")).put("data", data);
            send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** POST .../GS/demo_publisher with form fields (app_id, package_name, device_id): recorded, answers status true. */
    private static void token(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        REGISTRATIONS.add(fields);
        send(exchange, 200, "application/json", "{\"status\":true}".getBytes(StandardCharsets.UTF_8));
    }

    /** GET /app/images/<name>.png: a 48x48 square in a colour taken from the name. */
    private static void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = exchange.getRequestURI().getPath().hashCode() | 0x404040;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
