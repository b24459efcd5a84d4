/*
 * Stand-in for the catalog server (not available here): a small HTTP server on this machine that
 * reads stubs/catalog.json and serves stubs/files/. Every reply is computed from the catalog:
 * pages in an order mode, search by name, like/view/download counters, and the pack files.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CatalogServer {

    private static final int PAGE_SIZE = 5;
    private static final Path STUBS = Paths.get("stubs");
    private static final Pattern COUNTER = Pattern.compile("/mods/(\\d+)/(like|view|download)");

    /** Each request as "METHOD path?query", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> mods = new ArrayList<>();
    private final HttpServer server;

    private CatalogServer(int port) throws IOException {
        String base = "http://127.0.0.1:" + port + "/";
        try (Reader reader = Files.newBufferedReader(STUBS.resolve("catalog.json"))) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject mod = element.getAsJsonObject();
                mod.addProperty("modUrl", base + mod.get("modUrl").getAsString());
                mod.addProperty("modThumbnailPath", base + mod.get("modThumbnailPath").getAsString());
                JsonArray images = new JsonArray();
                mod.getAsJsonArray("listImages").forEach(image -> images.add(base + image.getAsString()));
                mod.add("listImages", images);
                mods.add(mod);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static CatalogServer start(int port) throws IOException {
        CatalogServer catalog = new CatalogServer(port);
        catalog.server.start();
        return catalog;
    }

    public void stop() {
        server.stop(0);
    }

    /** The pack with this id as it stands now, or null. */
    public synchronized JsonObject mod(int id) {
        for (JsonObject mod : mods) {
            if (mod.get("id").getAsInt() == id) {
                return mod;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Matcher counter = COUNTER.matcher(path);
        if (path.equals("/mods")) {
            json(exchange, page(sorted(query.get("mode")), query));
        } else if (path.equals("/mods/search")) {
            String text = query.getOrDefault("text", "").toLowerCase();
            json(exchange, page(sorted("latest").stream()
                    .filter(mod -> mod.get("modName").getAsString().toLowerCase().contains(text))
                    .collect(Collectors.toList()), query));
        } else if (counter.matches() && mod(Integer.parseInt(counter.group(1))) != null) {
            json(exchange, count(Integer.parseInt(counter.group(1)), counter.group(2), query.get("type")));
        } else if (path.startsWith("/files/") && Files.isRegularFile(STUBS.resolve(path.substring(1)))) {
            send(exchange, "application/octet-stream", Files.readAllBytes(STUBS.resolve(path.substring(1))));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private synchronized List<JsonObject> sorted(String mode) {
        List<JsonObject> list = new ArrayList<>(mods);
        if ("latest".equals(mode)) {
            list.sort(Comparator.comparing((JsonObject mod) -> mod.get("createAt").getAsString()).reversed());
        }
        return list;
    }

    private JsonObject page(List<JsonObject> list, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray items = new JsonArray();
        list.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(items::add);
        JsonObject reply = new JsonObject();
        reply.addProperty("currentPage", page);
        reply.addProperty("totalPageNumber", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.add("modsList", items);
        return reply;
    }

    /** like with type 'a' adds one like and 'r' takes one; view and download add one. */
    private synchronized JsonObject count(int id, String action, String type) {
        JsonObject mod = mod(id);
        String field = action.equals("like") ? "totalLikes"
                : action.equals("view") ? "totalViews" : "totalDownloands";
        int step = action.equals("like") && "r".equals(type) ? -1 : 1;
        mod.addProperty(field, String.valueOf(Integer.parseInt(mod.get(field).getAsString()) + step));
        return mod.deepCopy();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                map.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private void json(HttpExchange exchange, JsonObject body) throws IOException {
        String text;
        synchronized (this) {
            text = new Gson().toJson(body);
        }
        send(exchange, "application/json", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
