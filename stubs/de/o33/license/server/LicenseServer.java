// Stand-in for the o33 licence server behind Determine3's webhookUrl. It knows no product number, so it refuses every
// request on the webhook path with status 2 ("OB number not recognized.") and a fresh uuid; other paths get 404.
// Usage: LicenseServer <port>   (binds to localhost)
package de.o33.license.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LicenseServer {
    private static final String WEBHOOK_PATH = "/hooks/create-muv-license-webhook";
    private static final String REFUSAL = "{\"status\":2,\"message\":\"Product number not recognized.\",\"uuid\":\"%s\"}";

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            boolean webhook = WEBHOOK_PATH.equals(exchange.getRequestURI().getPath());
            byte[] body = (webhook ? String.format(REFUSAL, UUID.randomUUID()) : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(webhook ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Licence server stand-in on http://localhost:" + server.getAddress().getPort() + WEBHOOK_PATH);
    }
}
