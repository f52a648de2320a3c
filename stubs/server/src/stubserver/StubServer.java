package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for every backend the app calls that can't be had here (horoscope API, ad mediation,
 * remote config, social graph APIs, search widget data). One plain JDK HTTP server on 127.0.0.1; each
 * area registers its handlers and answers from the request and the data files under stubs/server/data.
 * Run: {@code javac -d target/server $(find stubs/server/src -name '*.java') && java -cp target/server stubserver.StubServer [port]}
 */
public final class StubServer {
    public static final int PORT = 8088;
    private static HttpServer running;

    public static synchronized HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // each area adds its handlers here
        HoroApi.register(server, data);
        AdsApi.register(server, data);
        ConfigApi.register(server, data);
        SocialApi.register(server, data);
        SearchWidgetApi.register(server, data);
        server.start();
        return server;
    }

    /** For tests: the server on PORT, started once per JVM unless another process already serves it. */
    public static synchronized void ensureRunning() throws IOException {
        if (running != null) return;
        try {
            running = start(PORT, dataDir());
        } catch (BindException alreadyServed) {
            // a server started by the start command is answering on the port
        }
    }

    public static Path dataDir() {
        String d = System.getProperty("stubserver.data");
        return Paths.get(d != null ? d : "stubs/server/data");
    }

    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        parse(raw, q);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || ct.contains("x-www-form-urlencoded")) parse(body(ex), q);
        }
        return q;
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange ex, int code, String contentType, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, dataDir());
        System.out.println("[stub-server] listening on http://127.0.0.1:" + port + "/ data " + dataDir().toAbsolutePath());
    }
}
