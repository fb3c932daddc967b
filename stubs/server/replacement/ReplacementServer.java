/*
 * Replacement for the servers that Miim talks to and that can't be reached here: Facebook's Graph
 * API and the app's backend, miimapp.php. The app keeps its own addresses; the JVM's
 * http.proxyHost and http.proxyPort send each http:// request here, and this server answers by
 * path and query, whatever host the request names. Every answer is computed from the data file
 * (stubs/server/data.json: one user, the pages they like with their posts, and miims that other
 * users like) and from what the app has sent since the start.
 *
 * Start: java ... replacement.ReplacementServer [port] [data file]  (see README.md)
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {
    private static final int MIIMS_PER_ANSWER = 20;
    private static final int POSTS_PER_ANSWER = 5;
    private static final Pattern LIKES_FIELD = Pattern.compile("likes\\.limit\\((\\d+)\\)");

    /** A miim: a post with the one comment it is captioned with, and the users who like it. */
    private static class Miim {
        final String id;
        final JsonObject post;
        final Set<String> users = new LinkedHashSet<>();

        Miim(String id, JsonObject post) {
            this.id = id;
            this.post = post;
        }
    }

    private final JsonObject user;
    private final JsonArray pages;
    private final Map<String, Miim> miims = new HashMap<>();
    private final List<Miim> miimsInOrder = new ArrayList<>();
    private final Map<String, String> likedPages = new HashMap<>();

    private ReplacementServer(JsonObject data) {
        user = data.getAsJsonObject("user");
        pages = data.getAsJsonArray("pages");
        for (JsonElement seeded : data.getAsJsonArray("miims")) {
            for (JsonElement liker : seeded.getAsJsonObject().getAsJsonArray("users")) {
                like(seeded.getAsJsonObject().getAsJsonObject("post"), liker.getAsString());
            }
        }
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        ReplacementServer data = new ReplacementServer(
                JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", data::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("Replacement server on port " + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String self = (uri.isAbsolute() ? uri.getScheme() + "://" + uri.getRawAuthority()
                : "http://" + exchange.getRequestHeaders().getFirst("Host")) + uri.getRawPath();
        Map<String, String> query = parse(uri.getRawQuery());
        String answer;
        try {
            if (!uri.getPath().endsWith("/miimapp.php")) {
                answer = graph(uri.getPath(), query, self);
            } else if (exchange.getRequestMethod().equals("POST")) {
                answer = backendPost(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            } else {
                answer = backendGet(query, self + "?" + uri.getRawQuery());
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(UTF_8);
        // A failed or unknown request gets 404 with an empty body, where the Graph API answers an
        // error with a JSON object holding an error field.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                values.put(URLDecoder.decode(keyValue[0], UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
            }
        }
        return values;
    }

    private static int number(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /**
     * The access_token parameter is never checked, where the Graph API refuses a request without a
     * valid token.
     */
    private String graph(String path, Map<String, String> query, String self) {
        if (path.equals("/")) {
            return pagesById(query.get("ids").split(","), query.get("fields").split(",")).toString();
        }
        if (path.equals("/me")) {
            JsonObject me = new JsonObject();
            for (String field : query.get("fields").split(",")) {
                Matcher likes = LIKES_FIELD.matcher(field.trim());
                if (likes.matches()) {
                    me.add("likes", likes(Integer.parseInt(likes.group(1)), 0, self + "/likes"));
                } else if (user.has(field.trim())) {
                    me.add(field.trim(), user.get(field.trim()));
                }
            }
            return me.toString();
        }
        if (path.equals("/me/likes")) {
            return likes(number(query.get("limit")), number(query.get("after")), self).toString();
        }
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[2].equals("posts")) {
            return posts(page(parts[1]).getAsJsonArray("posts"), number(query.get("after")), self).toString();
        }
        return null;
    }

    private JsonObject page(String id) {
        for (JsonElement page : pages) {
            if (page.getAsJsonObject().get("id").getAsString().equals(id)) {
                return page.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no page " + id);
    }

    /** The liked pages from after on, limit of them, with the address of the next ones. */
    private JsonObject likes(int limit, int after, String likesAddress) {
        JsonArray data = new JsonArray();
        for (int i = after; i < Math.min(after + limit, pages.size()); i++) {
            JsonObject page = pages.get(i).getAsJsonObject();
            JsonObject like = new JsonObject();
            like.add("id", page.get("id"));
            like.add("name", page.get("name"));
            like.add("created_time", page.get("created_time"));
            data.add(like);
        }
        JsonObject paging = new JsonObject();
        if (after + limit < pages.size()) {
            // after is a numeric offset here, where the Graph API pages with opaque cursor strings
            // and also returns them under paging.cursors.
            paging.addProperty("next", likesAddress + "?limit=" + limit + "&after=" + (after + limit));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("paging", paging);
        return answer;
    }

    private JsonObject pagesById(String[] ids, String[] fields) {
        JsonObject answer = new JsonObject();
        for (String id : ids) {
            JsonObject page = page(id.trim());
            JsonObject fieldsOfPage = new JsonObject();
            for (String field : fields) {
                if (field.trim().equals("picture")) {
                    JsonObject picture = new JsonObject();
                    // The picture holds only data.url, where the Graph API also gives fields such
                    // as is_silhouette.
                    picture.addProperty("url", "http://graph.facebook.com/" + id.trim() + "/picture");
                    JsonObject data = new JsonObject();
                    data.add("data", picture);
                    fieldsOfPage.add("picture", data);
                } else if (page.has(field.trim())) {
                    fieldsOfPage.add(field.trim(), page.get(field.trim()));
                }
            }
            answer.add(id.trim(), fieldsOfPage);
        }
        return answer;
    }

    private JsonObject posts(JsonArray posts, int after, String postsAddress) {
        JsonArray data = new JsonArray();
        for (int i = after; i < Math.min(after + POSTS_PER_ANSWER, posts.size()); i++) {
            data.add(posts.get(i));
        }
        JsonObject paging = new JsonObject();
        if (after + POSTS_PER_ANSWER < posts.size()) {
            paging.addProperty("next", postsAddress + "?after=" + (after + POSTS_PER_ANSWER));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("paging", paging);
        return answer;
    }

    /** Records that the user likes the miim; a miim is a post with one comment. */
    private String like(JsonObject post, String userId) {
        String key = post.get("id").getAsString() + " " + post.getAsJsonObject("comments")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        Miim miim = miims.get(key);
        if (miim == null) {
            miim = new Miim(String.valueOf(miimsInOrder.size() + 1), post);
            miims.put(key, miim);
            miimsInOrder.add(miim);
        }
        miim.users.add(userId);
        return miim.id;
    }

    private String backendPost(Map<String, String> form) {
        if (form.containsKey("like")) {
            return like(JsonParser.parseString(form.get("data")).getAsJsonObject(), form.get("id"));
        }
        if (form.containsKey("likedpages")) {
            likedPages.put(form.get("id"), form.get("data"));
            return "ok";
        }
        return null;
    }

    private String backendGet(Map<String, String> query, String address) {
        if (query.containsKey("likedpages")) {
            return likedPages.getOrDefault(query.get("id"), "");
        }
        List<Miim> list = new ArrayList<>(miimsInOrder);
        if (query.containsKey("favorites")) {
            list.removeIf(miim -> !miim.users.contains(query.get("id")));
        } else if (query.containsKey("toppageposts")) {
            list.sort((a, b) -> b.users.size() - a.users.size());
        } else {
            return null;
        }
        int from = number(query.get("upperlimit"));
        JsonArray data = new JsonArray();
        for (Miim miim : list.subList(Math.min(from, list.size()), Math.min(from + MIIMS_PER_ANSWER, list.size()))) {
            JsonObject entry = new JsonObject();
            entry.add("post", miim.post);
            entry.addProperty("miim_id", miim.id);
            data.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("next", from + MIIMS_PER_ANSWER < list.size()
                ? address.replaceFirst("upperlimit=\\d*", "upperlimit=" + (from + MIIMS_PER_ANSWER)) : "");
        return answer.toString();
    }
}
