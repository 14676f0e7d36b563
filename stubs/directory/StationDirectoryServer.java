/*
 * Stand-in for the remote station directory that the app's remote.asynctask tasks ask. It is not
 * the real directory: a small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that
 * computes every answer from the stations file beside it (stations.txt).
 *
 * Start (from the project folder):  java stubs/directory/StationDirectoryServer.java [port] [stations file]
 * The port defaults to 8765, which the app's setting directory_base_url (res/values/strings.xml)
 * points at; port 0 takes a free one. The first line printed names the address.
 *
 * Paths (GET). Every reply is JSON {"success": 1|0, "message": "...", "data": [...] or ""}; success
 * 0 with data "" means nothing found. Station objects carry st_id, name, image, genre, region,
 * st_link, country_name (the state list adds paid_station and subscribe_type).
 *   /countries                            countries: cc, image, total_radio_stations, c_name (by name)
 *   /genres, /languages                   the stations' genres or languages: name (by name)
 *   /states                               the states of every country: code, name (by name)
 *   /stations/country?cc=US&page=1        a country's stations, PAGE_SIZE a page, plus curentpage, totalpages
 *   /stations/state?code=CA&name=California&page=1
 *                                         a state's stations (by state code or region name), paged the same way
 *   /stations/genre?name=Jazz             stations whose genre or language is the name
 *   /stations/festive                     the festive stations
 *   /stations/search?q=rock               stations whose name, genre, region, country or language holds the text
 *   /trending                             search_text: the texts searched most (with results), topped up
 *                                         with the commonest genres
 *   /station?id=101                       one station, as a one-element data array
 *   /image/...png                         a plain placeholder logo (the station and flag images)
 *   /stream/ID.wav                        a short tone, as the station's audio stream
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StationDirectoryServer {

    static final int DEFAULT_PORT = 8765;
    static final int PAGE_SIZE = 10;
    static final int TRENDING_COUNT = 8;

    static class Station {
        String id, name, countryCode, countryName, stateCode, region, genre, language, paid, subscribeType;
        boolean festive;
    }

    final List<Station> stations = new ArrayList<>();
    /** Search texts that found stations, lower-cased, with how often they were asked. */
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    HttpServer server;
    byte[] placeholderPng;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/directory/stations.txt");
        if (args.length < 2 && !Files.exists(file)) {
            file = Paths.get("stations.txt");
        }
        StationDirectoryServer directory = new StationDirectoryServer(file);
        directory.start(port);
        System.out.println("Station directory on http://127.0.0.1:" + directory.getPort() + "/ ("
                + directory.stations.size() + " stations)");
    }

    public StationDirectoryServer(Path stationsFile) throws IOException {
        for (String line : Files.readAllLines(stationsFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Station s = new Station();
            s.id = f[0];
            s.name = f[1];
            s.countryCode = f[2];
            s.countryName = f[3];
            s.stateCode = f[4];
            s.region = f[5];
            s.genre = f[6];
            s.language = f[7];
            s.festive = "1".equals(f[8]);
            s.paid = f[9];
            s.subscribeType = f[10];
            stations.add(s);
        }
    }

    public void start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // Links point back at this server under the name the client used for it.
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/image/")) {
                send(exchange, 200, "image/png", placeholderPng());
            } else if (path.startsWith("/stream/")) {
                send(exchange, 200, "audio/wav", tone(path.substring("/stream/".length())));
            } else {
                String json = answer(path, query, base);
                if (json == null) {
                    send(exchange, 404, "application/json", empty("Unknown path " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The JSON reply for a path, or null when the path is unknown. */
    String answer(String path, Map<String, String> q, String base) {
        switch (path) {
            case "/countries":
                return countries(base);
            case "/genres":
                return names("Genres", s -> s.genre, null);
            case "/languages":
                return names("Languages", s -> s.language, null);
            case "/states":
                return names("States", s -> s.region, s -> s.stateCode);
            case "/stations/country": {
                String cc = q.getOrDefault("cc", "");
                List<Station> found = new ArrayList<>();
                for (Station s : stations) {
                    if (s.countryCode.equalsIgnoreCase(cc)) found.add(s);
                }
                return page(found, q, base, false);
            }
            case "/stations/state": {
                String code = q.getOrDefault("code", "");
                String name = q.getOrDefault("name", "");
                List<Station> found = new ArrayList<>();
                for (Station s : stations) {
                    if ((!code.isEmpty() && s.stateCode.equalsIgnoreCase(code))
                            || (!name.isEmpty() && s.region.equalsIgnoreCase(name))) found.add(s);
                }
                return page(found, q, base, true);
            }
            case "/stations/genre": {
                String name = q.getOrDefault("name", "");
                List<Station> found = new ArrayList<>();
                for (Station s : stations) {
                    if (s.genre.equalsIgnoreCase(name) || s.language.equalsIgnoreCase(name)) found.add(s);
                }
                return list(found, base);
            }
            case "/stations/festive": {
                List<Station> found = new ArrayList<>();
                for (Station s : stations) {
                    if (s.festive) found.add(s);
                }
                return list(found, base);
            }
            case "/stations/search":
                return search(q.getOrDefault("q", "").trim(), base);
            case "/trending":
                return trending();
            case "/station": {
                String id = q.getOrDefault("id", "");
                List<Station> found = new ArrayList<>();
                for (Station s : stations) {
                    if (s.id.equals(id)) found.add(s);
                }
                return list(found, base);
            }
            default:
                return null;
        }
    }

    String countries(String base) {
        // Country name -> [code, station count], in name order.
        Map<String, String[]> byName = new TreeMap<>();
        for (Station s : stations) {
            String[] c = byName.computeIfAbsent(s.countryName, k -> new String[]{s.countryCode, "0"});
            c[1] = String.valueOf(Integer.parseInt(c[1]) + 1);
        }
        if (byName.isEmpty()) return empty("No countries");
        StringBuilder data = new StringBuilder("[");
        for (Map.Entry<String, String[]> e : byName.entrySet()) {
            if (data.length() > 1) data.append(',');
            data.append("{\"cc\":").append(str(e.getValue()[0]))
                    .append(",\"image\":").append(str(base + "image/country/" + e.getValue()[0] + ".png"))
                    .append(",\"total_radio_stations\":").append(str(e.getValue()[1]))
                    .append(",\"c_name\":").append(str(e.getKey())).append('}');
        }
        return "{\"success\":1,\"message\":\"Countries\",\"data\":" + data.append(']') + "}";
    }

    /** The distinct names of a station field, in name order, each with its code when code is given. */
    String names(String message, Function<Station, String> name, Function<Station, String> code) {
        Map<String, String> byName = new TreeMap<>();
        for (Station s : stations) {
            byName.put(name.apply(s), code == null ? null : code.apply(s));
        }
        if (byName.isEmpty()) return empty("No " + message);
        StringBuilder data = new StringBuilder("[");
        for (Map.Entry<String, String> e : byName.entrySet()) {
            if (data.length() > 1) data.append(',');
            data.append("{\"name\":").append(str(e.getKey()));
            if (code != null) data.append(",\"code\":").append(str(e.getValue()));
            data.append('}');
        }
        return "{\"success\":1,\"message\":" + str(message) + ",\"data\":" + data.append(']') + "}";
    }

    String page(List<Station> found, Map<String, String> q, String base, boolean withSubscription) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int totalPages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        String paging = ",\"curentpage\":" + page + ",\"totalpages\":" + totalPages;
        if (page > totalPages) {
            return "{\"success\":0,\"message\":\"No stations\"" + paging + ",\"data\":\"\"}";
        }
        List<Station> onPage = found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE));
        return "{\"success\":1,\"message\":\"Stations\"" + paging + ",\"data\":" + array(onPage, base, withSubscription) + "}";
    }

    String list(List<Station> found, String base) {
        if (found.isEmpty()) return empty("No stations");
        return "{\"success\":1,\"message\":\"Stations\",\"data\":" + array(found, base, false) + "}";
    }

    String search(String text, String base) {
        String needle = text.toLowerCase(Locale.ROOT);
        List<Station> found = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (Station s : stations) {
                String hay = (s.name + "|" + s.genre + "|" + s.region + "|" + s.countryName + "|" + s.language)
                        .toLowerCase(Locale.ROOT);
                if (hay.contains(needle)) found.add(s);
            }
        }
        if (!found.isEmpty()) {
            synchronized (searchCounts) {
                searchCounts.merge(needle, 1, Integer::sum);
            }
        }
        return list(found, base);
    }

    String trending() {
        List<String> tags = new ArrayList<>();
        synchronized (searchCounts) {
            List<Map.Entry<String, Integer>> asked = new ArrayList<>(searchCounts.entrySet());
            asked.sort((a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<String, Integer> e : asked) {
                if (tags.size() < TRENDING_COUNT) tags.add(e.getKey());
            }
        }
        Map<String, Integer> genreCounts = new HashMap<>();
        for (Station s : stations) genreCounts.merge(s.genre, 1, Integer::sum);
        List<Map.Entry<String, Integer>> genres = new ArrayList<>(genreCounts.entrySet());
        genres.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : genres) {
            if (tags.size() < TRENDING_COUNT && !tags.contains(e.getKey().toLowerCase(Locale.ROOT))) tags.add(e.getKey());
        }
        if (tags.isEmpty()) return empty("No searches");
        StringBuilder data = new StringBuilder("[");
        for (String tag : tags) {
            if (data.length() > 1) data.append(',');
            data.append("{\"search_text\":").append(str(tag)).append('}');
        }
        return "{\"success\":1,\"message\":\"Trending\",\"data\":" + data.append(']') + "}";
    }

    String array(List<Station> list, String base, boolean withSubscription) {
        StringBuilder data = new StringBuilder("[");
        for (Station s : list) {
            if (data.length() > 1) data.append(',');
            data.append("{\"st_id\":").append(str(s.id))
                    .append(",\"name\":").append(str(s.name))
                    .append(",\"image\":").append(str(base + "image/station/" + s.id + ".png"))
                    .append(",\"genre\":").append(str(s.genre))
                    .append(",\"region\":").append(str(s.region))
                    .append(",\"st_link\":").append(str(base + "stream/" + s.id + ".wav"))
                    .append(",\"country_name\":").append(str(s.countryName));
            if (withSubscription) {
                data.append(",\"paid_station\":").append(str(s.paid))
                        .append(",\"subscribe_type\":").append(str(s.subscribeType));
            }
            data.append('}');
        }
        return data.append(']').toString();
    }

    static String empty(String message) {
        return "{\"success\":0,\"message\":" + str(message) + ",\"data\":\"\"}";
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    synchronized byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x1E88E5));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            placeholderPng = png.toByteArray();
        }
        return placeholderPng;
    }

    /** Five seconds of a sine tone as 8 kHz 16-bit mono WAV; the pitch differs per station. */
    static byte[] tone(String name) {
        int rate = 8000, samples = rate * 5;
        double hz = 330 + Math.floorMod(name.hashCode(), 8) * 55;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return wav.array();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
