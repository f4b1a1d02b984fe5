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
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogApi {

    /** The app's default catalog.url path; the app's setting is http://127.0.0.1:PORT + this. */
    public static final String BASE = "/app/service";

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

    /** POST .../GS/demo_publisher with form fields (app_id, package_name, device_id): answers status true when all three are there. */
    private static void token(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean complete = body.contains("app_id=") && body.contains("package_name=") && body.contains("device_id=");
        send(exchange, 200, "application/json", ("{\"status\":" + complete + "}").getBytes(StandardCharsets.UTF_8));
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
