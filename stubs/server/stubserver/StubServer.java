/*
 * Stands in for the outside servers the app calls: the catalog service (CatalogApi) and the Google
 * Maps web services (MapsApi), on one HTTP server bound to 127.0.0.1.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class StubServer {

    /** Starts the server on the port (0 = any free one); stop it with server.stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CatalogApi.register(server);
        MapsApi.register(server);
        server.start();
        return server;
    }

    /** Starts on args[0] (default 8089), prints the settings pointing at it, and runs until killed. */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("Stub server at " + base);
        System.out.println("-Dcatalog.url=" + base + CatalogApi.BASE + " -Dcatalog.images.url=" + base + "/app/images/"
                + " -Dmaps.api.url=" + base + "/maps/api/");
        Thread.currentThread().join();
    }
}
