// Stand-in for the station directory API (api.shoutcast.com) and its tune-in playlists and streams
// (yp.shoutcast.com), which can't be reached here. Run by start-server.sh with `java Server.java`:
// http on 127.0.0.1:80 and https on 127.0.0.1:443, answering from directory.tsv.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every answer comes from the rows read at start, which never change while it runs, whereas the
 * real directory is live and its listener counts and now-playing titles shift.
 */
public class Server {

    static final String TUNEIN_BASE = "/sbin/tunein-station.pls";
    static final List<String[]> genres = new ArrayList<>();
    static final List<String[]> stations = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : ".");
        for (String line : Files.readAllLines(dir.resolve("directory.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("genre")) genres.add(f);
            else if (f[0].equals("station")) stations.add(f);
        }

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("work/server.p12").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Server::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("station directory stand-in listening on 127.0.0.1:80 and :443");
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            exchange.getRequestBody().readAllBytes();
            // A target such as "//sbin/x" is read by URI as authority "sbin": join it back.
            URI uri = exchange.getRequestURI();
            String path = ((uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getRawPath()).replaceAll("/+", "/");
            Map<String, String> query = parseQuery(uri.getRawQuery());
            if (path.equals("/genre/primary")) {
                send(exchange, 200, "application/json", genreList());
            } else if (path.equals("/station/advancedsearch")) {
                send(exchange, 200, "application/json", stationList(query));
            } else if (path.equals(TUNEIN_BASE) && find(query.get("id")) != null) {
                send(exchange, 200, "audio/x-scpls", playlist(find(query.get("id"))));
            } else if (path.startsWith("/stream/") && find(path.substring(8)) != null) {
                stream(exchange);
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    static String[] find(String id) {
        for (String[] s : stations) {
            if (s[1].equals(id)) return s;
        }
        return null;
    }

    static String genreList() {
        StringBuilder items = new StringBuilder();
        for (String[] g : genres) {
            if (items.length() > 0) items.append(',');
            // haschildren is always false here, so no subgenres are offered, while the real
            // primary list marks the genres that have subgenres.
            items.append("{\"id\":").append(g[1]).append(",\"name\":").append(quote(g[2])).append(",\"haschildren\":false}");
        }
        return "{\"response\":{\"statusCode\":200,\"statusText\":\"Ok\",\"data\":{\"genrelist\":{\"genre\":[" + items + "]}}}}";
    }

    /**
     * search= matches name, genre or country without case; genre_id= matches the genre's name.
     * One match is sent as an object, several as an array, none as no "station" at all.
     */
    static String stationList(Map<String, String> query) {
        String term = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        String genreName = null;
        for (String[] g : genres) {
            if (g[1].equals(query.get("genre_id"))) genreName = g[2];
        }
        List<String> found = new ArrayList<>();
        for (String[] s : stations) {
            // Only search and genre_id are read; the real API's developer key k, limit and other
            // filters are ignored, and every match is sent.
            boolean match = query.containsKey("genre_id") ? s[6].equals(genreName)
                    : !term.isEmpty() && (s[2] + "\n" + s[6] + "\n" + s[7]).toLowerCase(Locale.ROOT).contains(term);
            if (match) {
                found.add("{\"id\":" + s[1] + ",\"name\":" + quote(s[2]) + ",\"br\":" + s[3] + ",\"lc\":" + s[4]
                        + (s[5].equals("-") ? "" : ",\"logo\":" + quote(s[5]))
                        + ",\"genre\":" + quote(s[6]) + ",\"ct\":" + quote(s[7]) + ",\"mt\":\"audio/mpeg\"}");
            }
        }
        String station = found.isEmpty() ? "" : ",\"station\":" + (found.size() == 1 ? found.get(0) : "[" + String.join(",", found) + "]");
        return "{\"response\":{\"statusCode\":200,\"statusText\":\"Ok\",\"data\":{\"stationlist\":{\"tunein\":{\"base\":\""
                + TUNEIN_BASE + "\"}" + station + "}}}}";
    }

    static String playlist(String[] s) {
        return "[playlist]\nNumberOfEntries=1\nFile1=http://yp.shoutcast.com/stream/" + s[1]
                + "\nTitle1=" + s[2] + "\nLength1=-1\nVersion=2\n";
    }

    /**
     * Silent MP3 frames (MPEG-1 layer III, 128 kbps, 44.1 kHz), about 160 KB a second, until the
     * client closes.
     */
    static void stream(HttpExchange exchange) throws IOException {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        byte[] chunk = new byte[frame.length * 40];
        for (int i = 0; i < 40; i++) System.arraycopy(frame, 0, chunk, i * frame.length, frame.length);
        // Real SHOUTcast streams carry audio and icy- headers such as icy-name; this sends only
        // Content-Type and silent frames.
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (true) {
                out.write(chunk);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException closed) {
            // the client went away
        }
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
