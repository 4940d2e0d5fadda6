// Replacement of the site's API server, for runs and tests on this machine: a small HTTP server
// that computes every answer from the data file beside it. Run as a single-file program:
//   java -cp <gson jar> stubs/server/ApiServer.java <port> [data file]
// Answers are {"metadata":{"code":C},"data":D}; paths are under /api/.
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class ApiServer {
    static final int PAGE_SIZE = 5;
    static JsonObject data;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", ApiServer::handle);
        server.start();
        System.out.println("API server on http://127.0.0.1:" + port + "/api/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        int code = 200;
        switch (path) {
            case "version":
                answer = new Gson().toJsonTree(versionStatus(Integer.parseInt(query.get("version"))));
                break;
            case "categories":
                answer = data.get("categories");
                break;
            case "recipes":
                String category = query.get("category");
                answer = page(recipes(r -> category == null
                        || r.get("category_id").getAsString().equals(category)), query);
                break;
            case "search":
                answer = page(recipes(r -> matches(r, query)), query);
                break;
            case "tags":
                answer = filter(data.getAsJsonArray("tags"),
                        t -> t.get("search_filter_id").getAsString().equals(query.get("filter")));
                break;
            case "article":
                answer = byLink(query.get("link"));
                if (answer == null) {
                    code = 404;
                    answer = JsonNull.INSTANCE;
                }
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        JsonObject body = new JsonObject();
        JsonObject metadata = new JsonObject();
        metadata.addProperty("code", code);
        body.add("metadata", metadata);
        body.add("data", answer);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 3: below the minimum version, 2: below the recommended one, 1: supported. */
    static int versionStatus(int version) {
        if (version < data.get("min_version").getAsInt()) {
            return 3;
        }
        return version < data.get("recommended_version").getAsInt() ? 2 : 1;
    }

    static JsonArray recipes(Predicate<JsonObject> test) {
        return filter(data.getAsJsonArray("recipes"), test);
    }

    /** Text in the title, and for each filter other than -1, a tag of that filter on the recipe. */
    static boolean matches(JsonObject recipe, Map<String, String> query) {
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        if (!recipe.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
            return false;
        }
        for (String filter : new String[]{"time", "difficulty", "category", "type"}) {
            String tag = query.getOrDefault(filter, "-1");
            if (!tag.equals("-1") && !recipe.getAsJsonArray("tag_ids").contains(JsonParser.parseString(tag))) {
                return false;
            }
        }
        return true;
    }

    static JsonArray page(JsonArray items, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        JsonArray result = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(items.size(), (page + 1) * PAGE_SIZE); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    static JsonObject byLink(String link) {
        for (String kind : new String[]{"recipes", "articles"}) {
            JsonArray found = filter(data.getAsJsonArray(kind), item -> item.get("post_link").getAsString().equals(link));
            if (!found.isEmpty()) {
                return found.get(0).getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray filter(JsonArray items, Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (test.test(item.getAsJsonObject())) {
                result.add(item);
            }
        }
        return result;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }
}
