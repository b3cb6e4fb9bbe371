/*
 * Stand-in for the WordPress site's REST API (wp-json/wp/v2), which cannot be reached here.
 * A small HTTP server on 127.0.0.1 serving only what app.network.PostApi asks for: posts (lists,
 * single, _embed), categories, comments (list and POST) and the placeholder images under
 * /wp-content/uploads/. Every answer is computed from the sample data (/wordpress/sample-site.json
 * on the class path) and the request, in WordPress's JSON shapes. Posted comments stay in memory.
 */
package wordpress;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WordPressStandIn {

    private static final String PAGE_TOO_LARGE = "The page number requested is larger than the number of pages available.";

    private final HttpServer server;
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private WordPressStandIn(HttpServer server) {
        this.server = server;
        InputStream in = WordPressStandIn.class.getResourceAsStream("/wordpress/sample-site.json");
        JsonObject site = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        site.getAsJsonArray("posts").forEach(e -> posts.add(e.getAsJsonObject()));
        site.getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
        site.getAsJsonArray("comments").forEach(e -> comments.add(e.getAsJsonObject()));
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static WordPressStandIn start(int port) {
        try {
            WordPressStandIn site = new WordPressStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            site.server.start();
            return site;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        WordPressStandIn site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(site.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/wp-content/uploads/") && image(path.substring(20)) != null) {
            send(ex, 200, "image/png", image(path.substring(20)));
        } else if (method.equals("GET") && path.equals("/wp-json/wp/v2/posts")) {
            List<JsonObject> found = posts.stream().filter(p -> matches(p, q))
                    .sorted(Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed())
                    .collect(Collectors.toList());
            sendPage(ex, found, q, "rest_post_invalid_page_number", p -> post(p, q.containsKey("_embed")));
        } else if (method.equals("GET") && path.matches("/wp-json/wp/v2/posts/\\d+")) {
            JsonObject p = byId(posts, Integer.parseInt(path.substring(21)));
            if (p == null) error(ex, 404, "rest_post_invalid_id", "Invalid post ID.");
            else sendJson(ex, 200, post(p, q.containsKey("_embed")));
        } else if (method.equals("GET") && path.equals("/wp-json/wp/v2/categories")) {
            List<JsonObject> sorted = new ArrayList<>(categories);
            sorted.sort(Comparator.comparing(c -> c.get("name").getAsString()));
            sendPage(ex, sorted, q, null, this::category);
        } else if (method.equals("GET") && path.equals("/wp-json/wp/v2/comments")) {
            List<JsonObject> found = comments.stream()
                    .filter(c -> !q.containsKey("post") || ids(q.get("post")).contains(c.get("post").getAsInt()))
                    .sorted(Comparator.comparing((JsonObject c) -> c.get("date").getAsString()).reversed())
                    .collect(Collectors.toList());
            sendPage(ex, found, q, "rest_comment_invalid_page_number", this::comment);
        } else if (method.equals("POST") && path.equals("/wp-json/wp/v2/comments")) {
            // Only a form-encoded body is read, merged over the query; WordPress also accepts a
            // JSON body.
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            addComment(ex, q);
        } else {
            error(ex, 404, "rest_no_route", "No route was found matching the URL and request method.");
        }
    }

    /**
     * Any anonymous comment that passes these checks is accepted, whereas a default WordPress site
     * refuses anonymous REST comments with 401 rest_comment_login_required.
     */
    private void addComment(HttpExchange ex, Map<String, String> q) throws IOException {
        String name = q.getOrDefault("author_name", "").trim(), email = q.getOrDefault("author_email", "").trim();
        String content = q.getOrDefault("content", "").trim();
        JsonObject post = byId(posts, num(q, "post", 0));
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            JsonObject err = errorJson(400, "rest_invalid_param", "Invalid parameter(s): author_email");
            err.getAsJsonObject("data").add("params", obj("author_email", "Invalid email address."));
            sendJson(ex, 400, err);
        } else if (post == null) {
            error(ex, 403, "rest_comment_invalid_post_id", "Sorry, you are not allowed to create this comment without a post.");
        } else if (name.isEmpty() || email.isEmpty()) {
            error(ex, 400, "rest_comment_author_data_required", "Creating a comment requires valid author name and email values.");
        } else if (content.isEmpty()) {
            error(ex, 400, "rest_comment_content_invalid", "Invalid comment content.");
        } else {
            // The posted parent is ignored and always stored as 0, where WordPress would thread
            // the reply under it; HTML in the content is escaped rather than filtered down to
            // allowed tags as WordPress does.
            JsonObject c = obj("id", comments.stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1,
                    "post", post.get("id"), "parent", 0, "author_name", name,
                    "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                    "content", "<p>" + content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>\n");
            comments.add(c);
            sendJson(ex, 201, comment(c));
        }
    }

    /**
     * Search is one lowercase substring over title and content, while WordPress also looks in the
     * excerpt and splits the search into separate terms.
     */
    private boolean matches(JsonObject p, Map<String, String> q) {
        String search = q.getOrDefault("search", "").toLowerCase();
        return (!q.containsKey("sticky") || p.get("sticky").getAsBoolean() == Boolean.parseBoolean(q.get("sticky")))
                && (!q.containsKey("categories") || idList(p.getAsJsonArray("categories")).stream().anyMatch(ids(q.get("categories"))::contains))
                && (p.get("title").getAsString() + " " + p.get("content").getAsString()).toLowerCase().contains(search);
    }

    private JsonObject post(JsonObject p, boolean embed) {
        int id = p.get("id").getAsInt();
        String text = p.get("content").getAsString().replaceAll("<[^>]*>", " ").trim().replaceAll("\\s+", " ");
        String[] words = text.split(" ");
        // status is always publish and tags always empty; a status or tags query is ignored, where
        // WordPress would filter on it.
        JsonObject o = obj("id", id, "date", p.get("date"), "slug", p.get("slug"), "status", "publish", "type", "post",
                "link", baseUrl() + p.get("slug").getAsString() + "/", "title", rendered(p.get("title").getAsString()),
                "content", rendered(p.get("content").getAsString()),
                "excerpt", rendered("<p>" + (words.length > 55 ? String.join(" ", Arrays.copyOf(words, 55)) + " [&hellip;]" : text) + "</p>\n"),
                "featured_media", p.has("image") ? 1000 + id : 0, "sticky", p.get("sticky"), "categories", p.get("categories"), "tags", new JsonArray(),
                "_links", obj("self", href(baseUrl() + "wp-json/wp/v2/posts/" + id),
                        "replies", href(baseUrl() + "wp-json/wp/v2/comments?post=" + id)));
        if (embed) {
            JsonArray terms = new JsonArray();
            for (int cat : idList(p.getAsJsonArray("categories"))) {
                JsonObject c = byId(categories, cat);
                terms.add(obj("id", cat, "link", baseUrl() + "category/" + c.get("slug").getAsString() + "/",
                        "name", c.get("name"), "slug", c.get("slug"), "taxonomy", "category"));
            }
            JsonArray termLists = list(terms);
            termLists.add(new JsonArray());
            JsonObject embedded = obj("wp:term", termLists);
            // a post without a featured image embeds no media, as WordPress does
            if (p.has("image")) {
                String file = p.get("image").getAsString() + ".png", url = baseUrl() + "wp-content/uploads/" + file;
                int width = readInt(image(file), 16), height = readInt(image(file), 20);
                // Only the full size is listed, where WordPress lists every generated size, such
                // as thumbnail and medium.
                JsonObject full = obj("file", file, "width", width, "height", height, "mime_type", "image/png", "source_url", url);
                embedded.add("wp:featuredmedia", list(obj("id", 1000 + id, "date", p.get("date"), "type", "attachment",
                        "media_type", "image", "mime_type", "image/png", "source_url", url,
                        "media_details", obj("width", width, "height", height, "file", file, "sizes", obj("full", full)))));
            }
            o.add("_embedded", embedded);
        }
        return o;
    }

    private JsonObject category(JsonObject c) {
        int id = c.get("id").getAsInt();
        return obj("id", id, "count", posts.stream().filter(p -> idList(p.getAsJsonArray("categories")).contains(id)).count(),
                "description", "", "link", baseUrl() + "category/" + c.get("slug").getAsString() + "/", "name", c.get("name"),
                "slug", c.get("slug"), "taxonomy", "category", "parent", c.get("parent"));
    }

    private JsonObject comment(JsonObject c) {
        int id = c.get("id").getAsInt(), post = c.get("post").getAsInt();
        JsonObject avatars = new JsonObject();
        // Avatar URLs point at the local uploads path, where WordPress gives Gravatar links.
        for (String size : new String[]{"24", "48", "96"}) avatars.addProperty(size, baseUrl() + "wp-content/uploads/avatar.png?s=" + size);
        return obj("id", id, "post", post, "parent", c.get("parent"), "author", 0, "author_name", c.get("author_name"),
                "author_url", "", "date", c.get("date"), "content", rendered(c.get("content").getAsString()),
                "link", baseUrl() + byId(posts, post).get("slug").getAsString() + "/#comment-" + id,
                "status", "approved", "type", "comment", "author_avatar_urls", avatars,
                "_links", obj("self", href(baseUrl() + "wp-json/wp/v2/comments/" + id),
                        "up", href(baseUrl() + "wp-json/wp/v2/posts/" + post)));
    }

    private void sendPage(HttpExchange ex, List<JsonObject> all, Map<String, String> q, String pageError,
                          java.util.function.Function<JsonObject, JsonObject> shape) throws IOException {
        int perPage = num(q, "per_page", 10), page = num(q, "page", 1);
        int total = all.size(), pages = (total + perPage - 1) / perPage;
        // Only a page past the end of a non-empty list is refused, as WordPress does; per_page is
        // not checked here, while WordPress rejects values outside 1 to 100 with a 400.
        if (pageError != null && page > pages && total > 0) {
            error(ex, 400, pageError, PAGE_TOO_LARGE);
            return;
        }
        JsonArray arr = new JsonArray();
        all.stream().skip((long) (page - 1) * perPage).limit(perPage).map(shape).forEach(arr::add);
        ex.getResponseHeaders().add("X-WP-Total", String.valueOf(total));
        ex.getResponseHeaders().add("X-WP-TotalPages", String.valueOf(pages));
        sendJson(ex, 200, arr);
    }

    private void error(HttpExchange ex, int status, String code, String message) throws IOException {
        sendJson(ex, status, errorJson(status, code, message));
    }

    private static JsonObject errorJson(int status, String code, String message) {
        return obj("code", code, "message", message, "data", obj("status", status));
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            try (InputStream in = WordPressStandIn.class.getResourceAsStream("/wordpress/" + n)) {
                return n.matches("[\\w-]+\\.png") && in != null ? in.readAllBytes() : null;
            } catch (IOException e) {
                return null;
            }
        });
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int num(Map<String, String> q, String key, int fallback) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : fallback;
    }

    private static List<Integer> ids(String commaList) {
        return Arrays.stream(commaList.split(",")).map(String::trim).map(Integer::valueOf).collect(Collectors.toList());
    }

    private static List<Integer> idList(JsonArray arr) {
        List<Integer> list = new ArrayList<>();
        arr.forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    private static JsonObject byId(List<JsonObject> items, int id) {
        return items.stream().filter(o -> o.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    /** A JSON object from key, value pairs (values: JSON, number, boolean or text). */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject rendered(String html) {
        return obj("rendered", html);
    }

    private static JsonArray href(String url) {
        return list(obj("href", url));
    }

    private static JsonArray list(JsonElement e) {
        JsonArray arr = new JsonArray();
        arr.add(e);
        return arr;
    }
}
