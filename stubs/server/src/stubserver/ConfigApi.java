package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Remote config (omicron) replacement: GET /omicron/config?app_id=..&amp;session_total=..[&amp;config_v=..&amp;cond_s=..]
 * answers the config file data/omicron/&lt;app_id&gt;.json (else config.json), read on every request, with a
 * "sessions" segment computed from the request; 304 when the client already holds that version and condition.
 */
final class ConfigApi {
    private static final Pattern VERSION = Pattern.compile("\"config_v\"\\s*:\\s*(\\d+)");
    private static final Pattern CONDITION = Pattern.compile("\"cond_s\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern SEGMENTS = Pattern.compile("\"segments\"\\s*:\\s*\\{");

    private ConfigApi() {}

    static void register(HttpServer server, Path data) {
        server.createContext("/omicron/config", ex -> config(ex, data.resolve("omicron")));
        server.createContext("/omicron/survey", ex -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                "<html><body><h1>Survey</h1><p>Thank you for taking part.</p></body></html>"));
    }

    private static void config(HttpExchange ex, Path dir) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String appId = q.getOrDefault("app_id", "");
        Path file = dir.resolve(appId.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
        if (appId.isEmpty() || !Files.isRegularFile(file)) file = dir.resolve("config.json");
        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);

        int sessions = parseInt(q.get("session_total"));
        String segment = sessions <= 1 ? "new" : "returning";
        Matcher v = VERSION.matcher(json), c = CONDITION.matcher(json);
        if (!v.find() || !c.find()) {
            log(q, file, 500);
            StubServer.send(ex, 500, "text/plain", "config file lacks config_v or cond_s: " + file);
            return;
        }
        String version = v.group(1), condition = c.group(1) + "/" + segment;
        json = json.substring(0, c.start(1)) + condition + json.substring(c.end(1));
        Matcher s = SEGMENTS.matcher(json);
        json = s.find() ? json.substring(0, s.end()) + "\"sessions\": \"" + segment + "\", " + json.substring(s.end())
                : json.substring(0, json.lastIndexOf('}')) + ", \"segments\": {\"sessions\": \"" + segment + "\"}}";

        if (version.equals(q.get("config_v")) && condition.equals(q.get("cond_s"))) {
            log(q, file, 304);
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        log(q, file, 200);
        StubServer.send(ex, 200, "application/json; charset=utf-8", json);
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void log(Map<String, String> q, Path file, int code) {
        System.out.println("[stub-server] omicron config " + q + " -> " + code + " " + file.getFileName());
    }
}
