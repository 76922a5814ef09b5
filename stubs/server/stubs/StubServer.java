package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls, on https://127.0.0.1:443: the image search over the
 * names in stubs/www/img, the push registration server (/register) and the files in stubs/www.
 */
public class StubServer {
    /** Each registration the server confirmed: its appid, token and time */
    public static final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::file);
        server.createContext("/ajax/services/search/images", StubServer::search);
        server.createContext("/register", StubServer::register);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        return query;
    }

    /** Pages the images whose names hold every word of q by start and rsz */
    private static void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String> words = Arrays.asList(query.getOrDefault("q", "").trim().toLowerCase().split("\\s+"));
        List<String> matches = new ArrayList<>();
        // Unlike a real image search, a name matches only if each word of q equals one of its
        // dash-separated parts: q "red car" finds car-red-big.png but not redcar.png.
        for (String name : new TreeSet<>(Arrays.asList(new File("stubs/www/img").list()))) {
            if (Arrays.asList(name.replace(".png", "").split("-")).containsAll(words)) {
                matches.add(name);
            }
        }
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        int end = Math.min(matches.size(), start + Integer.parseInt(query.getOrDefault("rsz", "4")));
        StringBuilder results = new StringBuilder();
        for (int i = start; i < end; i++) {
            String name = matches.get(i);
            // Each result holds only url and imageId, while Google's image search results also
            // carried fields such as title, width, height and tbUrl.
            results.append(i > start ? "," : "").append("{\"url\":\"https://").append(exchange.getRequestHeaders().getFirst("Host"))
                    .append("/img/").append(name).append("\",\"imageId\":\"").append(name.replace(".png", "")).append("\"}");
        }
        // No responseStatus or responseDetails is sent beside responseData, unlike Google's search
        // responses.
        send(exchange, 200, ("{\"responseData\":{\"results\":[" + results + "],\"cursor\":{\"estimatedResultCount\":\""
                + matches.size() + "\"}}}").getBytes());
    }

    /** Records a registration with its appid, token and time; one without a token is refused */
    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String token = query.get("token");
        boolean confirmed = token != null && !token.isEmpty() && !token.equals("null");
        if (confirmed) {
            registrations.add(query);
        }
        send(exchange, 200, ("{\"status\":\"" + (confirmed ? "registered" : "refused") + "\"}").getBytes());
    }

    private static void file(HttpExchange exchange) throws IOException {
        File file = new File("stubs/www", exchange.getRequestURI().getPath());
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
