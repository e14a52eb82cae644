// Stand-in for the app's wallpaper server (the .php API under https://*.example/wallpaper/api/v1/, its images, videos, 4D layers and privacy page): a small real server on 127.0.0.1 answering from stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server calls are POST forms to {@code <host>/wallpaper/api/v1/<name>.php}; this server
 * answers any path ending in {@code /<name>.php}. Item paths in the answers are absolute URLs back
 * to this server ({@code /files/...}); folder paths are given too, ending in "/". Double images
 * (img1/img2) are bare file names that the app appends to {@code .../wallpaper/api/v1/double_hd/}.
 * Paging: index (from 1) and limit cut the ordered list, avoid_item_ids are left out, and
 * available_ids returns the ids sent plus the ids shown, for the app to send back.
 */
public class WallpaperServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataFile;
    private final List<Path> fileRoots = new ArrayList<>();
    private final JsonObject data;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> wallpapers = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, Integer> categoryViews = new HashMap<>();
    private int nextUserId = 1001;
    private boolean log;

    private static final class User {
        final String id;
        String deviceId, serial, token, googleAid, referrer, country;
        final LinkedHashSet<String> favourites = new LinkedHashSet<>();

        User(String id) {
            this.id = id;
        }
    }

    private static final class MissingField extends RuntimeException {
        private static final long serialVersionUID = 1L;

        MissingField(String name) {
            super(name + " is required");
        }
    }

    private WallpaperServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile.toAbsolutePath();
        try (Reader r = Files.newBufferedReader(this.dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("wallpapers")) wallpapers.add(e.getAsJsonObject());
        // files/ beside the data file first, then the default data's files (a test's own data file may reuse them)
        fileRoots.add(this.dataFile.getParent());
        Path def = findDefaultDataFile();
        if (def != null && !def.getParent().equals(this.dataFile.getParent())) fileRoots.add(def.getParent());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "wallpaper-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the default data file (stubs/server/data/wallpapers.json); port 0 takes a free port. */
    public static WallpaperServer start(int port) throws IOException {
        Path def = findDefaultDataFile();
        if (def == null) throw new IOException("stubs/server/data/wallpapers.json not found above " + System.getProperty("user.dir"));
        return new WallpaperServer(port, def);
    }

    /** Starts on another data file of the same shape; its files are looked up beside it, then in the default data. */
    public static WallpaperServer start(int port, Path dataFile) throws IOException {
        return new WallpaperServer(port, dataFile);
    }

    public static Path findDefaultDataFile() {
        for (Path d = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/data/wallpapers.json");
            if (Files.isRegularFile(f)) return f;
        }
        return null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8080, the value for the app's wallpaper.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- what the server received, for the tests ----

    /** The user's favourite wallpaper ids, most recent first. */
    public synchronized List<String> favourites(String userId) {
        User u = users.get(userId);
        List<String> ids = u == null ? new ArrayList<>() : new ArrayList<>(u.favourites);
        Collections.reverse(ids);
        return ids;
    }

    /** The device token stored by update_device_token.php, or null. */
    public synchronized String deviceToken(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.token;
    }

    /** Ids of the users check_user.php created or found, in creation order. */
    public synchronized List<String> userIds() {
        return new ArrayList<>(users.keySet());
    }

    /** The last form posted to an endpoint ("set_favorite" or "set_favorite.php"), last value per field; null if none. */
    public synchronized Map<String, String> lastForm(String endpoint) {
        Map<String, String> f = lastForms.get(endpoint.replace(".php", ""));
        return f == null ? null : new LinkedHashMap<>(f);
    }

    public synchronized int requestCount(String endpoint) {
        return hits.getOrDefault(endpoint.replace(".php", ""), 0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int status;
            if (path.endsWith(".php")) {
                status = api(ex, path);
            } else if (path.endsWith("/privacy_policy.html")) {
                status = sendFile(ex, find("privacy_policy.html"));
            } else if (path.contains("/double_hd/")) {
                status = sendFile(ex, find("files/double/" + path.substring(path.lastIndexOf("/double_hd/") + 11)));
            } else if (path.startsWith("/files/")) {
                status = sendFile(ex, find(path.substring(1)));
            } else {
                status = sendJson(ex, 404, answer(false, "Not found: " + path));
            }
            if (log) System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, answer(false, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private int api(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        Map<String, List<String>> form = readForm(ex);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        JsonObject out;
        synchronized (this) {
            Map<String, String> last = new LinkedHashMap<>();
            form.forEach((k, v) -> last.put(k, v.get(v.size() - 1)));
            lastForms.put(name, last);
            hits.merge(name, 1, Integer::sum);
            try {
                out = endpoint(name, form, base);
            } catch (MissingField m) {
                out = answer(false, m.getMessage());
                out.addProperty("missing", true);
            }
        }
        if (out == null) return sendJson(ex, 404, answer(false, "Unknown endpoint: " + name + ".php"));
        // a missing field is refused the way BaseApiRequest reads an error: 403 with {result:false, msg}
        if (out.remove("missing") != null) return sendJson(ex, 403, out);
        return sendJson(ex, 200, out);
    }

    private static Map<String, List<String>> readForm(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
            form.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return form;
    }

    private Path find(String relative) {
        for (Path root : fileRoots) {
            Path p = root.resolve(relative).normalize();
            boolean served = p.startsWith(root.resolve("files")) || p.equals(root.resolve("privacy_policy.html"));
            if (served && Files.isRegularFile(p)) return p;
        }
        return null;
    }

    private int sendFile(HttpExchange ex, Path f) throws IOException {
        if (f == null) return sendJson(ex, 404, answer(false, "No such file"));
        byte[] bytes = Files.readAllBytes(f);
        String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".html") ? "text/html; charset=utf-8"
                : n.endsWith(".webp") ? "image/webp" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return 200;
    }

    private static int sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    // ---- endpoints (called holding the lock) ----

    private JsonObject endpoint(String name, Map<String, List<String>> form, String base) {
        switch (name) {
            case "check_user":
                return checkUser(form, base);
            case "get_category_with_img_new":
                return categoryList(form, base);
            case "get_wallpaper_cat_wise": {
                String catId = required(form, "cat_id");
                List<JsonObject> items = newestFirst(kinds(form, "plain", "4k", "live"));
                items.removeIf(w -> !catId.equals(s(w, "cat")));
                return page(items, form, base, "list", 0);
            }
            case "get_random_wallpaper_type_wise": {
                String type = required(form, "type");
                JsonObject types = data.getAsJsonObject("random_types");
                String kind = types != null && types.has(type) ? types.get(type).getAsString() : "plain";
                List<JsonObject> items = newestFirst(kinds(form, kind));
                // "random", but the same order for one user on every page
                String user = field(form, "user_id");
                Collections.shuffle(items, new Random(user == null ? 0 : user.hashCode()));
                return page(items, form, base, "list", 0);
            }
            case "get_trending_wallpaper": {
                // type 1 = popular (most downloaded), otherwise trending (most viewed)
                String key = "1".equals(field(form, "type")) ? "downloads" : "views";
                List<JsonObject> items = newestFirst(kinds(form, "plain"));
                items.sort(Comparator.comparingInt((JsonObject w) -> n(w, key)).reversed());
                return page(items, form, base, "list", 0);
            }
            case "get_fourk_wallpaper":
                return page(newestFirst(kinds(form, "4k")), form, base, "list", 0);
            case "get_live_wallpaper":
                return page(newestFirst(kinds(form, "live")), form, base, "list", 0);
            case "get_double_wallpaper":
                return page(newestFirst(kinds(form, "double")), form, base, "list", 0);
            case "get_4d_list":
                return page(newestFirst(kinds(form, "4d")), form, base, "4d_items", 0);
            case "get_favorite_wallpaper": {
                User u = users.get(required(form, "user_id"));
                List<JsonObject> items = new ArrayList<>();
                if (u != null) {
                    List<JsonObject> visible = kinds(form, "plain", "4k", "live", "4d", "double");
                    for (String id : u.favourites) {
                        for (JsonObject w : visible) if (id.equals(s(w, "id"))) items.add(0, w);
                    }
                }
                return page(items, form, base, "list", 0);
            }
            case "search_wallpaper": {
                String text = required(form, "text");
                try {
                    text = URLDecoder.decode(text, StandardCharsets.UTF_8); // the app sends spaces as a literal %20
                } catch (IllegalArgumentException ignored) {
                }
                String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
                List<JsonObject> items = newestFirst(kinds(form, "plain", "4k", "live"));
                items.removeIf(w -> {
                    String hay = (s(w, "name") + " " + s(w, "tags")).toLowerCase(Locale.ROOT);
                    for (String word : words) if (!hay.contains(word)) return true;
                    return false;
                });
                return page(items, form, base, "list", 0);
            }
            case "get_auto_wallpaper_img": {
                Set<String> cats = ids(required(form, "cat_ids"));
                boolean festival = "1".equals(field(form, "festival_enable"));
                List<JsonObject> items = newestFirst(kinds(form, "plain"));
                items.removeIf(w -> !cats.contains(s(w, "cat")) && !(festival && isEvent(category(s(w, "cat")))));
                if (items.isEmpty()) return answer(false, "No wallpaper found");
                JsonObject out = page(items, form, base, "list", 1);
                if (out.getAsJsonArray("list").size() == 0 && !items.isEmpty()) {
                    // every one was avoided: start the round again
                    Map<String, List<String>> again = new LinkedHashMap<>(form);
                    again.remove("avoid_item_ids");
                    out = page(items, again, base, "list", 1);
                }
                return out;
            }
            case "get_notification_img": {
                String catId = field(form, "cat_id");
                List<JsonObject> items = newestFirst(kinds(form, "plain"));
                if (catId != null) items.removeIf(w -> !catId.equals(s(w, "cat")));
                items.sort(Comparator.comparingInt((JsonObject w) -> n(w, "downloads")).reversed());
                return page(items, form, base, "list", 10);
            }
            case "get_splash_img":
                return splash(form, base);
            case "set_favorite": {
                User u = user(required(form, "user_id"));
                String imgId = required(form, "img_id");
                if (wallpaper(imgId) == null) return answer(false, "No wallpaper with id " + imgId);
                u.favourites.remove(imgId);
                if ("0".equals(field(form, "value"))) return answer(true, "Removed from favourites");
                u.favourites.add(imgId);
                return answer(true, "Added to favourites");
            }
            case "send_user_data": {
                User u = user(required(form, "user_id"));
                for (String id : ids(field(form, "favorite_ids"))) if (wallpaper(id) != null) {
                    u.favourites.remove(id);
                    u.favourites.add(id);
                }
                for (String id : ids(field(form, "del_fav_ids"))) u.favourites.remove(id);
                for (String id : ids(field(form, "img_view_ids"))) count(wallpaper(id), "views");
                for (String id : ids(field(form, "download_ids"))) count(wallpaper(id), "downloads");
                for (String id : ids(field(form, "cat_view_ids"))) categoryViews.merge(id, 1, Integer::sum);
                return answer(true, "User data saved");
            }
            case "update_device_token": {
                User u = users.get(required(form, "user_id"));
                if (u == null) return answer(false, "No user with this id");
                u.token = required(form, "u_device_token");
                u.googleAid = field(form, "google_aid");
                u.referrer = field(form, "referrer");
                return answer(true, "Token updated");
            }
            default:
                return null;
        }
    }

    private JsonObject checkUser(Map<String, List<String>> form, String base) {
        String userId = field(form, "user_id");
        String deviceId = field(form, "user_device_id");
        if (deviceId == null) deviceId = field(form, "user_device_serial_no");
        if (userId == null && deviceId == null) throw new MissingField("user_device_id");
        User u = userId == null ? null : users.get(userId);
        if (u == null && deviceId != null) {
            for (User each : users.values()) if (deviceId.equals(each.deviceId)) u = each;
        }
        boolean created = u == null;
        if (created) {
            u = new User(String.valueOf(nextUserId++));
            users.put(u.id, u);
        }
        if (deviceId != null) u.deviceId = deviceId;
        if (field(form, "user_serial_no") != null) u.serial = field(form, "user_serial_no");
        if (field(form, "country_code") != null) u.country = field(form, "country_code");
        if (field(form, "google_aid") != null) u.googleAid = field(form, "google_aid");
        if (field(form, "referrer") != null) u.referrer = field(form, "referrer");

        JsonObject config = data.getAsJsonObject("config");
        int latest = number(config.has("version_code") ? config.get("version_code").getAsString() : null, 0);
        int installed = number(field(form, "appVersion"), 0);
        boolean update = installed > 0 && installed < latest;
        List<String> favs = new ArrayList<>();
        for (String id : u.favourites) favs.add("'" + id + "'");

        JsonObject out = answer(true, "Success");
        out.addProperty("u_id", u.id);
        out.addProperty("isNewUser", created);
        out.addProperty("fav_ids", String.join(",", favs));
        out.addProperty("is_update_available", update);
        out.addProperty("needToForceUpdate", update && config.has("needToForceUpdate") && "1".equals(config.get("needToForceUpdate").getAsString()));
        out.addProperty("redirect_link", config.has("update_redirect_link") ? config.get("update_redirect_link").getAsString() : "");
        out.addProperty("deactivated_cat_ids", data.has("deactivated_cat_ids") ? data.get("deactivated_cat_ids").getAsString() : "");
        out.addProperty("country_code", u.country == null ? "us" : u.country);
        out.addProperty("is_from_fmr", 0);
        out.addProperty("is_token_blank", u.token == null ? "1" : "0");
        JsonObject extra = config.deepCopy();
        // a config value naming one of this server's files (e.g. the house ad's "/files/videos/x.mp4") is answered as its address
        for (String key : new ArrayList<>(extra.keySet())) {
            JsonElement v = extra.get(key);
            if (v.isJsonPrimitive() && v.getAsString().startsWith("/files/")) extra.addProperty(key, base + v.getAsString());
        }
        out.add("extra", extra);
        return out;
    }

    private JsonObject categoryList(Map<String, List<String>> form, String base) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject c : categories) if (visible(c, form)) shown.add(c);
        // "Popular" is the server's order: downloads of the category's wallpapers plus its views
        Map<String, Integer> score = new HashMap<>();
        for (JsonObject c : shown) {
            int sum = categoryViews.getOrDefault(s(c, "id"), 0);
            for (JsonObject w : wallpapers) if (s(c, "id").equals(s(w, "cat"))) sum += n(w, "downloads");
            score.put(s(c, "id"), sum);
        }
        shown.sort(Comparator.comparingInt((JsonObject c) -> score.get(s(c, "id"))).reversed());
        JsonArray all = new JsonArray(), top = new JsonArray();
        for (JsonObject c : shown) {
            List<JsonObject> items = newestFirst(kinds(form, "plain", "4k", "live"));
            items.removeIf(w -> !s(c, "id").equals(s(w, "cat")));
            JsonObject o = new JsonObject();
            o.addProperty("cat_id", s(c, "id"));
            o.addProperty("cat_name", s(c, "name"));
            o.addProperty("cat_img_count", String.valueOf(items.size()));
            o.addProperty("cat_image", items.isEmpty() ? "" : base + "/files/thumbs/" + s(items.get(0), "file"));
            o.addProperty("cat_quote_ids", "");
            o.addProperty("cat_is_active", "1");
            o.addProperty("folder_path", base + "/files/thumbs/");
            JsonArray images = new JsonArray();
            for (int i = 0; i < items.size() && i < 4; i++) images.add(s(items.get(i), "file"));
            o.add("images", images);
            o.addProperty("is_event", isEvent(c) ? "1" : "0");
            if (c.has("start_date")) o.addProperty("start_date", s(c, "start_date"));
            if (c.has("end_date")) o.addProperty("end_date", s(c, "end_date"));
            all.add(o);
            if (top.size() < 3) top.add(o);
        }
        JsonObject out = answer(true, "Success");
        out.add("all_cat", all);
        out.add("top_cat", top);
        return out;
    }

    private JsonObject splash(Map<String, List<String>> form, String base) {
        JsonObject event = null;
        for (JsonObject c : categories) if (event == null && isEvent(c) && visible(c, form) && c.has("splash")) event = c;
        JsonObject item = new JsonObject();
        String url = base + "/files/splash/" + (event != null ? s(event, "splash") : s(data, "splash"));
        item.addProperty("img_id", event != null ? "event_" + s(event, "id") : "splash");
        item.addProperty("img_name", event != null ? s(event, "name") : "Splash");
        item.addProperty("img_path_full", url);
        item.addProperty("img_path_thumbnail", url);
        JsonArray list = new JsonArray();
        if (number(field(form, "index"), 1) <= 1) list.add(item);
        JsonObject out = answer(true, event != null ? s(event, "event_msg") : "");
        out.addProperty("wallpaper_folder_path", base + "/files/splash/");
        out.addProperty("thumb_folder_path", base + "/files/splash/");
        out.addProperty("is_event", event != null ? "1" : "0");
        if (event != null) {
            out.addProperty("start_date", s(event, "start_date"));
            out.addProperty("end_date", s(event, "end_date"));
            out.addProperty("event_msg", s(event, "event_msg"));
        }
        out.add("list", list);
        return out;
    }

    /** index (from 1) and limit cut the list, avoid_item_ids are left out; available_ids = those sent + those shown. */
    private JsonObject page(List<JsonObject> items, Map<String, List<String>> form, String base, String listKey, int defaultLimit) {
        int limit = number(field(form, "limit"), defaultLimit);
        if (limit <= 0) limit = Integer.MAX_VALUE;
        int index = Math.max(1, number(field(form, "index"), 1));
        Set<String> avoid = ids(field(form, "avoid_item_ids"));
        long offset = Math.min((long) (index - 1) * limit, items.size());
        LinkedHashSet<String> shown = new LinkedHashSet<>(avoid);
        int eventItems = number(field(form, "event_items_count"), 0);
        JsonArray list = new JsonArray();
        for (int i = (int) offset; i < items.size() && list.size() < limit; i++) {
            JsonObject w = items.get(i);
            if (avoid.contains(s(w, "id"))) continue;
            list.add(wallpaperJson(w, base));
            shown.add(s(w, "id"));
            if (isEvent(category(s(w, "cat")))) eventItems++;
        }
        JsonObject out = answer(true, "Success");
        out.addProperty("available_ids", String.join(",", shown));
        out.addProperty("thumb_folder_path", base + "/files/thumbs/");
        out.addProperty("wallpaper_folder_path", base + "/files/full/");
        out.addProperty("video_folder_path", base + "/files/videos/");
        out.addProperty("is_event", "0");
        out.addProperty("event_items_count", String.valueOf(eventItems));
        out.add(listKey, list);
        return out;
    }

    private JsonObject wallpaperJson(JsonObject w, String base) {
        JsonObject o = new JsonObject();
        String id = s(w, "id");
        o.addProperty("img_id", id);
        o.addProperty("cat_id", s(w, "cat"));
        o.addProperty("img_name", s(w, "name"));
        o.addProperty("img_desc", w.has("desc") ? s(w, "desc") : s(w, "name"));
        o.addProperty("img_tags", s(w, "tags"));
        o.addProperty("img_auther", s(w, "author"));
        o.addProperty("img_source", "stub");
        o.addProperty("img_total_view", String.valueOf(n(w, "views")));
        o.addProperty("img_total_dwnld", String.valueOf(n(w, "downloads")));
        switch (s(w, "kind")) {
            case "4d": {
                String folder = base + "/files/4d/" + id + "/";
                o.addProperty("folder_path", folder);
                o.addProperty("thumb_img", folder + s(w, "thumb"));
                o.addProperty("full_img", folder + s(w, "full"));
                o.addProperty("img_path_thumbnail", folder + s(w, "thumb"));
                o.addProperty("img_path_full", folder + s(w, "full"));
                o.add("layers", w.getAsJsonArray("layers").deepCopy());
                o.addProperty("movements", s(w, "movements"));
                o.addProperty("speed_division", s(w, "speed_division"));
                o.addProperty("is_lock", s(w, "locked"));
                break;
            }
            case "double":
                o.addProperty("img1", s(w, "img1"));
                o.addProperty("img2", s(w, "img2"));
                o.addProperty("thumb_img1", base + "/files/double/" + s(w, "img1"));
                o.addProperty("thumb_img2", base + "/files/double/" + s(w, "img2"));
                o.addProperty("img_path_thumbnail", base + "/files/double/" + s(w, "img1"));
                o.addProperty("img_path_full", base + "/files/double/" + s(w, "img1"));
                break;
            default:
                o.addProperty("img_path_thumbnail", base + "/files/thumbs/" + s(w, "file"));
                o.addProperty("img_path_full", base + "/files/full/" + s(w, "file"));
                if (w.has("video")) o.addProperty("video_path", base + "/files/videos/" + s(w, "video"));
        }
        return o;
    }

    // ---- data helpers ----

    /** Wallpapers of these kinds whose category is shown to this request. */
    private List<JsonObject> kinds(Map<String, List<String>> form, String... kinds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : wallpapers) {
            JsonObject c = category(s(w, "cat"));
            for (String k : kinds) if (k.equals(s(w, "kind")) && (c == null || visible(c, form))) out.add(w);
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        items.sort((a, b) -> {
            try {
                return Long.compare(Long.parseLong(s(b, "id")), Long.parseLong(s(a, "id")));
            } catch (NumberFormatException e) {
                return s(b, "id").compareTo(s(a, "id"));
            }
        });
        return items;
    }

    /** Not deactivated for this user, and an event only between its dates. */
    private boolean visible(JsonObject c, Map<String, List<String>> form) {
        Set<String> off = ids(field(form, "deactivate_cat_ids"));
        if (data.has("deactivated_cat_ids")) off.addAll(ids(data.get("deactivated_cat_ids").getAsString()));
        if (off.contains(s(c, "id"))) return false;
        if (!isEvent(c)) return true;
        LocalDate today = LocalDate.now();
        try {
            return !today.isBefore(LocalDate.parse(s(c, "start_date"), DATE)) && !today.isAfter(LocalDate.parse(s(c, "end_date"), DATE));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isEvent(JsonObject c) {
        return c != null && "1".equals(s(c, "is_event"));
    }

    private JsonObject category(String id) {
        for (JsonObject c : categories) if (s(c, "id").equals(id)) return c;
        return null;
    }

    private JsonObject wallpaper(String id) {
        for (JsonObject w : wallpapers) if (s(w, "id").equals(id)) return w;
        return null;
    }

    private User user(String id) {
        return users.computeIfAbsent(id, User::new);
    }

    private static void count(JsonObject w, String key) {
        if (w != null) w.addProperty(key, n(w, key) + 1);
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int n(JsonObject o, String key) {
        return number(s(o, key), 0);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "'3','7'" or "3,7" as a set of ids. */
    private static Set<String> ids(String csv) {
        Set<String> out = new LinkedHashSet<>();
        if (csv != null) for (String part : csv.split(",")) {
            String id = part.replace("'", "").replace("\"", "").trim();
            if (!id.isEmpty()) out.add(id);
        }
        return out;
    }

    /** The last non-blank value of a field (a request's own field comes after the base one); null if none. */
    private static String field(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        if (values != null) for (int i = values.size() - 1; i >= 0; i--) {
            String v = values.get(i).trim();
            if (!v.isEmpty() && !v.equals("null")) return v;
        }
        return null;
    }

    private static String required(Map<String, List<String>> form, String name) {
        String v = field(form, name);
        if (v == null) throw new MissingField(name);
        return v;
    }

    private static JsonObject answer(boolean result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        return o;
    }

    /** Port as the first argument (default 8080), another data file as the second; runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        WallpaperServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        server.log = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Wallpaper server stand-in at " + server.baseUrl() + " (data: " + server.dataFile + ")");
        System.out.println("Run the app with -Dwallpaper.server=" + server.baseUrl());
        Thread.currentThread().join();
    }
}
