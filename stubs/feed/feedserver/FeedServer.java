// Stand-in for the app's feed backend, a server that can't be had here. A plain HTTP server on
// 127.0.0.1 (port 80 unless given) that serves the endpoints the app calls from the data files
// beside this one, framing them as the app's FeedStreamReader reads them. Run it alone with
// `java stubs/feed/feedserver/FeedServer.java [port]`; tests start it in-process with ensureStarted().
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class FeedServer {

    private static HttpServer running;
    private static File dataDir = new File(System.getProperty("feedserver.data", "stubs/feed/feedserver"));

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("Feed stand-in serving " + dataDir.getAbsolutePath() + " on 127.0.0.1:" + running.getAddress().getPort());
    }

    /** Starts the server on port 80 unless it already runs in this process. */
    public static synchronized void ensureStarted() throws IOException {
        if (running == null) {
            start(80);
        }
    }

    static synchronized void start(int port) throws IOException {
        running = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        running.createContext("/", FeedServer::handle);
        running.start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.stop(0);
            running = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            if (host.startsWith("photos.example")) {
                send(exchange, 200, "image/png", png(uri.getPath(), query));
                return;
            }
            String path = uri.getPath();
            if (path.equals("/mobiapp.php") && "uri".equals(query.get("action"))) {
                URI raw = URI.create(query.get("u"));
                Map<String, String> rawQuery = parseQuery(raw.getRawQuery());
                String rawPath = "//" + raw.getAuthority() + raw.getPath();
                String file = rawPath.startsWith("//compoundfeed/feed/id/")
                        ? "news_" + rawPath.substring("//compoundfeed/feed/id/".length()) + ".json"
                        : rawPath.equals("//prepsports/school") ? "schools.json" : null;
                send(exchange, 200, "text/plain", frame(file, rawQuery.get("l")));
            } else if (path.equals("/mobiapp.php") && "advert".equals(query.get("action"))) {
                send(exchange, 200, "text/plain", frame("advert.html", query.get("l")));
            } else if (path.equals("/advert.html")) {
                send(exchange, 200, "text/html", read("advert.html"));
            } else if (path.equals("/recentslideshowsmod.php") || path.equals("/topslideshowsmod.php")
                    || path.equals("/recentvideosmod.php")) {
                String file = path.substring(1).replace("mod.php", ".json");
                send(exchange, 200, "application/json", limit(read(file), query.get("count")));
            } else if (path.equals("/slideshowmod.php") && new File(dataDir, "slideshow_" + query.get("p") + ".json").isFile()) {
                send(exchange, 200, "application/json", read("slideshow_" + query.get("p") + ".json"));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * An 8-byte tag, then, unless AOK: 3 digits of payload length, the payload, the body's MD5 as
     * 32 upper-case hex digits, and the body. AOK alone answers a request whose hash is current;
     * ERR carries a payload and no body.
     */
    static byte[] frame(String file, String lastHash) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (file == null || !new File(dataDir, file).isFile()) {
            String payload = "unknown feed";
            out.write(String.format("%-8s%03d%s%s", "ERR", payload.length(), payload, md5(new byte[0])).getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        }
        byte[] body = read(file);
        String hash = md5(body);
        if (hash.equals(lastHash)) {
            return String.format("%-8s", "AOK").getBytes(StandardCharsets.UTF_8);
        }
        out.write(String.format("%-8s%03d%s", "DAT", 0, hash).getBytes(StandardCharsets.UTF_8));
        out.write(body);
        return out.toByteArray();
    }

    static String md5(byte[] body) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** At most count items of a JSON array whose data file holds one item a line. */
    static byte[] limit(byte[] json, String count) {
        StringBuilder some = new StringBuilder("[");
        int max = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
        for (String line : new String(json, StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("{") && max-- > 0) {
                some.append(some.length() > 1 ? "," : "").append(line.replaceAll(",\\s*$", ""));
            }
        }
        return some.append("]").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A PNG of one colour, chosen by the path, maxw x maxh pixels (100 x 100 when not given). */
    static byte[] png(String path, Map<String, String> query) throws IOException {
        int width = query.containsKey("maxw") ? Integer.parseInt(query.get("maxw")) : 100;
        int height = query.containsKey("maxh") ? Integer.parseInt(query.get("maxh")) : 100;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] read(String file) throws IOException {
        return Files.readAllBytes(new File(dataDir, file).toPath());
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
