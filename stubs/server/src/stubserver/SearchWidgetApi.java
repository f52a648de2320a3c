package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The search widget's data server, under /searchwidget/: weather for a city (by id; without one, the
 * first city of the file stands for the request's address), the USD/EUR rates in force on a date, search
 * suggestions for a query (the most popular queries for an empty one), a paged city search by name, the
 * city nearest to coordinates, and a plain results page. Answers come from data/search/*.tsv, read on
 * every request.
 */
final class SearchWidgetApi {
    private static final int CITY_PAGE = 20;
    private static final int SUGGESTIONS = 10;

    private SearchWidgetApi() {}

    static void register(HttpServer server, Path data) {
        Path dir = data.resolve("search");
        server.createContext("/searchwidget/weather", ex -> weather(ex, dir));
        server.createContext("/searchwidget/rates", ex -> rates(ex, dir));
        server.createContext("/searchwidget/suggest", ex -> suggest(ex, dir));
        server.createContext("/searchwidget/cities", ex -> cities(ex, dir));
        server.createContext("/searchwidget/city", ex -> nearestCity(ex, dir));
        server.createContext("/searchwidget/search", ex -> search(ex, dir));
    }

    private static void weather(HttpExchange ex, Path dir) throws IOException {
        String id = StubServer.query(ex).getOrDefault("city", "");
        List<String[]> cities = rows(dir.resolve("cities.tsv"));
        String[] city = cities.get(0);
        for (String[] c : cities) if (c[0].equals(id)) city = c;
        json(ex, "{\"city\":" + city(city) + ",\"temperature\":" + city[6] + ",\"description\":" + str(city[7])
                + ",\"link\":" + str(base(ex) + "/searchwidget/search?q=" + enc("weather " + city[1])) + "}");
    }

    /** The last rates dated on or before the date asked for (the first ones for an earlier date). */
    private static void rates(HttpExchange ex, Path dir) throws IOException {
        String date = StubServer.query(ex).getOrDefault("date", "9999-12-31");
        List<String[]> rates = rows(dir.resolve("rates.tsv"));
        int i = 0;
        while (i + 1 < rates.size() && rates.get(i + 1)[0].compareTo(date) <= 0) i++;
        String[] now = rates.get(i), before = rates.get(Math.max(0, i - 1));
        json(ex, "{\"date\":" + str(now[0]) + ",\"usd\":" + rate(now[1], before[1]) + ",\"eur\":" + rate(now[2], before[2]) + "}");
    }

    /** Queries whose text or one of its words starts with the query, in popularity order. */
    private static void suggest(HttpExchange ex, Path dir) throws IOException {
        String q = StubServer.query(ex).getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        StringBuilder items = new StringBuilder();
        int n = 0;
        for (String[] s : rows(dir.resolve("suggestions.tsv"))) {
            if (n == SUGGESTIONS) break;
            if (!q.isEmpty() && !matches(s[0].toLowerCase(Locale.ROOT), q)) continue;
            String url = s.length > 1 && !s[1].isEmpty() ? str(base(ex) + s[1]) : "null";
            items.append(n++ == 0 ? "" : ",").append("{\"text\":").append(str(s[0])).append(",\"url\":").append(url).append('}');
        }
        json(ex, "{\"items\":[" + items + "]}");
    }

    private static void cities(HttpExchange ex, Path dir) throws IOException {
        Map<String, String> query = StubServer.query(ex);
        String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(0, parseInt(query.get("page")));
        List<String[]> found = new ArrayList<>();
        for (String[] c : rows(dir.resolve("cities.tsv"))) {
            if (matches(c[1].toLowerCase(Locale.ROOT), q)) found.add(c);
        }
        StringBuilder items = new StringBuilder();
        int from = page * CITY_PAGE, to = Math.min(found.size(), from + CITY_PAGE);
        for (int i = from; i < to; i++) items.append(i == from ? "" : ",").append(city(found.get(i)));
        json(ex, "{\"items\":[" + items + "],\"hasMore\":" + (to < found.size()) + "}");
    }

    private static void nearestCity(HttpExchange ex, Path dir) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        double lat, lon;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
        } catch (RuntimeException e) {
            StubServer.send(ex, 400, "text/plain", "lat and lon are required");
            return;
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] c : rows(dir.resolve("cities.tsv"))) {
            double dLat = Double.parseDouble(c[4]) - lat;
            double dLon = (Double.parseDouble(c[5]) - lon) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        json(ex, city(nearest));
    }

    private static void search(HttpExchange ex, Path dir) throws IOException {
        String q = StubServer.query(ex).getOrDefault("q", "");
        StringBuilder html = new StringBuilder("<html><body><h1>Results for ").append(html(q)).append("</h1><ul>");
        for (String[] s : rows(dir.resolve("suggestions.tsv"))) {
            if (matches(s[0].toLowerCase(Locale.ROOT), q.trim().toLowerCase(Locale.ROOT))) {
                html.append("<li>").append(html(s[0])).append("</li>");
            }
        }
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
    }

    private static boolean matches(String text, String q) {
        if (q.isEmpty() || text.startsWith(q)) return true;
        for (String word : text.split("[\\s-]+")) if (word.startsWith(q)) return true;
        return false;
    }

    private static String city(String[] c) {
        return "{\"id\":" + c[0] + ",\"name\":" + str(c[1]) + ",\"region\":" + (c[2].isEmpty() ? "null" : str(c[2]))
                + ",\"country\":" + str(c[3]) + "}";
    }

    private static String rate(String now, String before) {
        double rate = Double.parseDouble(now), change = rate - Double.parseDouble(before);
        return String.format(Locale.ROOT, "{\"rate\":%.2f,\"change\":%.2f}", rate, change);
    }

    /** The data rows of a tab-separated file; '#' starts a comment line. */
    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        }
        return rows;
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 200");
        StubServer.send(ex, 200, "application/json; charset=utf-8", body);
    }
}
