/*
 * Stand-in for the app's server, which can't be had: the API that api.example and
 * api-backend.example serve, the upgrade check and the log uploads (logs.example). It listens on
 * loopback, loads its store from a JSON data file at start (stubs/server-data.json is the sample;
 * README names its format), answers each endpoint from the store in the JSON that the app's
 * parsers read, and changes the store on each post. The app reaches it through the host settings
 * (system properties niceapp.api.url, niceapp.backend.url, niceapp.upgrade.url, niceapp.logs.url).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NiceAppServer {

    /** Thrown by a handler to answer with an error status, e.g. 404 for an unknown id. */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its path's captured parts and its query and form parameters. */
    static class Request {
        final Matcher path;
        final Map<String, String> params;

        Request(Matcher path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.length() == 0 ? fallback : value;
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(get(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "bad number: " + name);
            }
        }

        int id(int group) {
            return Integer.parseInt(path.group(group));
        }
    }

    interface Handler {
        Object handle(Request request) throws JSONException;
    }

    private final HttpServer http;
    private final JSONObject store;
    private final List<Object[]> routes = new ArrayList<Object[]>();

    private NiceAppServer(JSONObject store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        addRoutes();
    }

    /** Starts a server on a free loopback port with the store that the data file holds. */
    public static NiceAppServer start(File dataFile) throws IOException, JSONException {
        NiceAppServer server = new NiceAppServer(
                new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        server.http.start();
        return server;
    }

    /** Points the app's hosts at this server, through the settings the app reads. */
    public void pointAppAtServer() {
        for (String host : new String[]{"api", "backend", "upgrade", "logs"}) {
            System.setProperty("niceapp." + host + ".url", url());
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The store as it stands, e.g. for a test to read what a post changed. */
    public synchronized JSONObject store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Object reply = null;
            synchronized (this) {
                String path = exchange.getRequestURI().getPath();
                for (Object[] route : routes) {
                    Matcher m = ((Pattern) route[1]).matcher(path);
                    if (route[0].equals(exchange.getRequestMethod()) && m.matches()) {
                        reply = ((Handler) route[2]).handle(new Request(m, params));
                        break;
                    }
                }
                if (reply == null) {
                    throw new HttpError(404, "no such endpoint: " + path);
                }
            }
            body = reply.toString();
        } catch (HttpError e) {
            status = e.status;
            body = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(path), handler});
    }

    // ---- the store ----

    private JSONArray all(String collection) throws JSONException {
        if (!store.has(collection)) {
            store.put(collection, new JSONArray());
        }
        return store.getJSONArray(collection);
    }

    private List<JSONObject> list(String collection) throws JSONException {
        JSONArray array = all(collection);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private JSONObject find(String collection, int id) throws JSONException {
        for (JSONObject item : list(collection)) {
            if (item.optInt("id") == id) {
                return item;
            }
        }
        throw new HttpError(404, "no " + collection + " item " + id);
    }

    private int nextId(String collection) throws JSONException {
        int max = 0;
        for (JSONObject item : list(collection)) {
            max = Math.max(max, item.optInt("id"));
        }
        return max + 1;
    }

    /** The signed-in user that a post names; an unknown one is refused. */
    private JSONObject user(Request request) throws JSONException {
        int uid = request.num("user_id", 0);
        if (uid == 0) {
            throw new HttpError(401, "sign in first");
        }
        return find("users", uid);
    }

    private static boolean has(JSONObject item, String key, int id) {
        JSONArray ids = item.optJSONArray(key);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** Adds or removes id in the item's id list; returns whether it is in the list now. */
    private static boolean toggle(JSONObject item, String key, int id, boolean add) throws JSONException {
        JSONArray ids = item.optJSONArray(key);
        JSONArray kept = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optInt(i) != id) {
                kept.put(ids.optInt(i));
            }
        }
        if (add) {
            kept.put(id);
        }
        item.put(key, kept);
        return add;
    }

    private static int count(JSONObject item, String key) {
        JSONArray ids = item.optJSONArray(key);
        return ids == null ? 0 : ids.length();
    }

    /** One page of items (page numbers start at 1), with has_next telling whether more follow. */
    private static JSONObject page(List<?> items, int page, int size, String key) throws JSONException {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            out.put(items.get(i));
        }
        return new JSONObject().put(key, out).put("has_next", from + size < items.size() ? 1 : 0);
    }

    private static List<JSONObject> sortedBy(List<JSONObject> items, final String key, final boolean descending) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(items);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = a.optString(key).compareTo(b.optString(key));
                if (a.opt(key) instanceof Number && b.opt(key) instanceof Number) {
                    c = Double.compare(a.optDouble(key), b.optDouble(key));
                }
                return descending ? -c : c;
            }
        });
        return sorted;
    }

    // ---- the JSON the app reads ----

    private JSONObject commonUser(int uid) throws JSONException {
        JSONObject u = find("users", uid);
        return new JSONObject().put("id", u.optInt("id")).put("userName", u.optString("name"))
                .put("avatar_url", u.optString("avatar_url")).put("career", u.optString("career"))
                .put("gender", u.optString("gender")).put("bg_color", u.optString("bg_color"))
                .put("identity", u.optInt("identity"));
    }

    private JSONArray commonUsers(JSONArray uids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; uids != null && i < uids.length(); i++) {
            out.put(commonUser(uids.getInt(i)));
        }
        return out;
    }

    /** A user's flowers: the up votes that the apps they shared received. */
    private int flowers(int uid) throws JSONException {
        int flowers = 0;
        for (JSONObject app : list("community")) {
            if (app.optInt("author_id") == uid) {
                flowers += count(app, "up_user_ids");
            }
        }
        return flowers;
    }

    private JSONObject signedInUser(JSONObject u) throws JSONException {
        return new JSONObject().put("uid", u.optInt("id")).put("sns_type", u.optString("sns_type"))
                .put("name", u.optString("name")).put("nick", u.optString("name"))
                .put("description", u.optString("description")).put("image", u.optString("avatar_url"))
                .put("invite_auth", u.optBoolean("invited")).put("bg_color", u.optString("bg_color"))
                .put("gender", u.optString("gender")).put("flowers", flowers(u.optInt("id")))
                .put("identity", u.optInt("identity")).put("statics", tracks(u.optInt("id")));
    }

    /** What the user voted up, down or kept, per kind of item (the user's tracks). */
    private JSONObject tracks(int uid) throws JSONException {
        JSONObject tracks = new JSONObject();
        String[][] kinds = {{"app", "articles", "daily"}, {"nincegoods", "articles", "goods"}, {"community", "community", null}};
        for (String[] kind : kinds) {
            JSONArray fav = new JSONArray(), up = new JSONArray(), down = new JSONArray();
            for (JSONObject item : list(kind[1])) {
                if (kind[2] != null && !kind[2].equals(item.optString("module"))) {
                    continue;
                }
                int id = item.optInt("id");
                if (has(item, "fav_user_ids", uid)) {
                    fav.put(String.valueOf(id));
                }
                if (has(item, "up_user_ids", uid)) {
                    up.put(String.valueOf(id));
                }
                if (has(item, "down_user_ids", uid)) {
                    down.put(String.valueOf(id));
                }
            }
            tracks.put(kind[0] + "_fav_history", fav).put(kind[0] + "_up_history", up).put(kind[0] + "_down_history", down);
        }
        return tracks;
    }

    private JSONObject articleSummary(JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.optInt("id")).put("article_id", a.optInt("id"))
                .put("article_type", "goods".equals(a.optString("module")) ? 2 : 1)
                .put("title", a.optString("title")).put("sub_title", a.optString("sub_title"))
                .put("digest", a.optString("digest")).put("icon_image", a.optString("icon_image"))
                .put("cover_image", a.optString("cover_image")).put("up_times", count(a, "up_user_ids"))
                .put("share_times", a.optInt("share_times")).put("recommend_level", a.optString("recommend_level"))
                .put("rgb", a.optString("rgb")).put("tags", a.optJSONArray("tags"))
                .put("size", a.optString("size")).put("package_name", a.optString("package_name"));
    }

    private JSONObject articleDetail(JSONObject a, int viewer) throws JSONException {
        JSONObject author = find("users", a.optInt("author_id"));
        JSONObject detail = articleSummary(a).put("content", a.optString("content"))
                .put("create_time", a.optString("date")).put("update_time", a.optString("date"))
                .put("recommanded_date", a.optString("date")).put("recommanded_background_color", a.optString("rgb"))
                .put("author_username", author.optString("name")).put("author_career", author.optString("career"))
                .put("download_url", a.optString("download_url")).put("other_download_url", otherDownloads(a)).put("type", "apps")
                .put("video_url", a.optString("video_url"))
                .put("info", new JSONObject().put("up", count(a, "up_user_ids")).put("down", count(a, "down_user_ids")))
                .put("up_users", commonUsers(a.optJSONArray("up_user_ids")))
                .put("comments", new JSONObject().put("data", comments(a.optInt("id"), viewer)))
                .put("same_apps", sameApps(module(a.optString("module")), a, "zuimei.daily"));
        return detail;
    }

    /** Up to three other items of the same kind, as the detail's "same apps". */
    private JSONArray sameApps(List<JSONObject> kind, JSONObject item, String type) throws JSONException {
        JSONArray same = new JSONArray();
        for (JSONObject other : kind) {
            if (other.optInt("id") != item.optInt("id") && same.length() < 3) {
                String digest = other.has("digest") ? other.optString("digest") : other.optString("description");
                same.put(new JSONObject().put("id", other.optInt("id")).put("type", type).put("digest", digest)
                        .put("up_times", count(other, "up_user_ids")).put("author", commonUser(other.optInt("author_id"))));
            }
        }
        return same;
    }

    /** The article's download as the direct store entry. */
    private static JSONArray otherDownloads(JSONObject a) throws JSONException {
        return new JSONArray().put(new JSONObject().put("app_market_name", "direct")
                .put("download_url", a.optString("download_url")));
    }

    private JSONObject communityApp(JSONObject c, int viewer) throws JSONException {
        JSONObject author = find("users", c.optInt("author_id"));
        JSONObject app = new JSONObject(c.toString());
        app.put("author_name", author.optString("name")).put("author_career", author.optString("career"))
                .put("author_avatar_url", author.optString("avatar_url")).put("author_bgcolor", author.optString("bg_color"))
                .put("author_gender", author.optString("gender")).put("author_identity", author.optInt("identity"))
                .put("author_flowers", flowers(author.optInt("id"))).put("up_times", count(c, "up_user_ids"))
                .put("down_times", count(c, "down_user_ids")).put("up_users", commonUsers(c.optJSONArray("up_user_ids")))
                .put("comment_times", comments(c.optInt("id"), viewer).length()).put("type", "community")
                .put("comments", comments(c.optInt("id"), viewer))
                .put("same_apps", sameApps(list("community"), c, "zuimei.community"));
        if (!app.has("all_images")) {
            app.put("all_images", new JSONArray());
        }
        if (!app.has("download_urls")) {
            app.put("download_urls", new JSONArray());
        }
        return app;
    }

    private JSONObject comment(JSONObject c, int viewer) throws JSONException {
        int replies = 0;
        for (JSONObject other : list("comments")) {
            if (other.optInt("parent_id") == c.optInt("id")) {
                replies++;
            }
        }
        JSONObject json = new JSONObject().put("id", c.optInt("id")).put("content", c.optString("content"))
                .put("created_at", c.optString("created_at")).put("reply_times", replies)
                .put("up_times", count(c, "up_user_ids")).put("is_digg", has(c, "up_user_ids", viewer))
                .put("type", c.optString("type")).put("author", commonUser(c.optInt("author_id")));
        if (c.optInt("reply_to_author_id") > 0) {
            json.put("reply_to_author", commonUser(c.optInt("reply_to_author_id")));
        }
        return json;
    }

    /** The top-level comments on an item, newest first. */
    private JSONArray comments(int articleId, int viewer) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : sortedBy(list("comments"), "id", true)) {
            if (c.optInt("article_id") == articleId && c.optInt("parent_id") == 0) {
                out.put(comment(c, viewer));
            }
        }
        return out;
    }

    private List<JSONObject> module(String module) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject a : sortedBy(list("articles"), "date", true)) {
            if (module.equals(a.optString("module"))) {
                items.add(a);
            }
        }
        return items;
    }

    private JSONObject articlePage(String module, Request r) throws JSONException {
        List<Object> apps = new ArrayList<Object>();
        for (JSONObject a : module(module)) {
            apps.add(articleDetail(a, r.num("user_id", 0)));
        }
        return page(apps, r.num("page", 1), r.num("page_size", 20), "apps");
    }

    private JSONObject communityPage(List<JSONObject> apps, Request r) throws JSONException {
        List<Object> out = new ArrayList<Object>();
        for (JSONObject c : apps) {
            out.add(communityApp(c, r.num("user_id", 0)));
        }
        return page(out, r.num("page", 1), r.num("page_size", 20), "apps");
    }

    /** New and beta lists page by position: pos -1 asks for the newest, otherwise those below pos. */
    private JSONObject communityByPos(boolean beta, Request r) throws JSONException {
        int pos = r.num("pos", -1);
        List<JSONObject> apps = new ArrayList<JSONObject>();
        for (JSONObject c : sortedBy(list("community"), "pos", true)) {
            if ((!beta || c.optBoolean("is_beta")) && (pos < 0 || c.optInt("pos") < pos)) {
                apps.add(c);
            }
        }
        return communityPage(apps, r);
    }

    private JSONObject vote(String collection, Request r, boolean up) throws JSONException {
        JSONObject item = find(collection, r.path.groupCount() > 0 ? r.id(1) : r.num("app_id", 0));
        int uid = user(r).optInt("id");
        toggle(item, up ? "up_user_ids" : "down_user_ids", uid, true);
        toggle(item, up ? "down_user_ids" : "up_user_ids", uid, false);
        return new JSONObject().put("id", item.optInt("id")).put("up", count(item, "up_user_ids"))
                .put("down", count(item, "down_user_ids")).put("up_times", count(item, "up_user_ids"))
                .put("down_times", count(item, "down_user_ids"))
                .put("up_users_detail", commonUsers(item.optJSONArray("up_user_ids")))
                .put("up_users", commonUsers(item.optJSONArray("up_user_ids")));
    }

    private JSONObject fav(String collection, int id, Request r) throws JSONException {
        JSONObject item = find(collection, id);
        int uid = user(r).optInt("id");
        boolean now = toggle(item, "fav_user_ids", uid, !has(item, "fav_user_ids", uid));
        return new JSONObject().put("fav_status", now ? 1 : 0);
    }

    /** The collection that a request's type names: community apps or the articles. */
    private static String collectionOf(Request r) {
        return r.get("type", "zuimei.daily").equals("zuimei.community") ? "community" : "articles";
    }

    private JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private JSONObject addComment(int articleId, int parentId, Request r) throws JSONException {
        JSONObject author = user(r);
        String content = r.get("content", "");
        if (content.trim().length() == 0) {
            throw new HttpError(400, "empty comment");
        }
        JSONObject c = new JSONObject().put("id", nextId("comments")).put("article_id", articleId)
                .put("parent_id", parentId).put("type", r.get("type", "zuimei.daily")).put("content", content)
                .put("author_id", author.optInt("id"))
                .put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(r.get("timestamp", "0")) * 1000)))
                .put("up_user_ids", new JSONArray());
        if (parentId > 0) {
            JSONObject parent = find("comments", parentId);
            // parent_id 0 names the comment in the path.
            int replyTo = r.num("parent_id", 0) == 0 ? parentId : r.num("parent_id", 0);
            c.put("article_id", parent.optInt("article_id"))
                    .put("reply_to_author_id", find("comments", replyTo).optInt("author_id"));
        }
        all("comments").put(c);
        return new JSONObject().put("comment", comment(c, author.optInt("id")));
    }

    private JSONObject deleteComment(int id, Request r) throws JSONException {
        JSONObject c = find("comments", id);
        if (c.optInt("author_id") != user(r).optInt("id")) {
            throw new HttpError(403, "not your comment");
        }
        JSONArray kept = new JSONArray();
        for (JSONObject other : list("comments")) {
            if (other.optInt("id") != id && other.optInt("parent_id") != id) {
                kept.put(other);
            }
        }
        store.put("comments", kept);
        return ok();
    }

    private JSONObject report(String collection, int id, Request r) throws JSONException {
        find(collection, id).put("reported", true);
        all("reports").put(new JSONObject().put(collection, id).put("user_id", r.num("user_id", 0)));
        return ok();
    }

    private JSONObject saveCommunityApp(JSONObject app, Request r) throws JSONException {
        app.put("title", r.get("title", app.optString("title"))).put("sub_title", r.get("sub_title", app.optString("sub_title")))
                .put("package_name", r.get("package_name", app.optString("package_name")))
                .put("description", r.get("description", app.optString("description")))
                .put("cover_image", r.get("cover_image", app.optString("cover_image")))
                .put("size", r.get("size", app.optString("size")));
        if (r.params.containsKey("icon_image")) {
            app.put("icon_image", r.get("icon_image", ""));
        }
        if (r.params.containsKey("all_images")) {
            app.put("all_images", new JSONArray(r.get("all_images", "[]")));
        }
        if (r.params.containsKey("tags")) {
            app.put("tags", new JSONArray(r.get("tags", "[]")));
        }
        return app;
    }

    private JSONObject search(String keyword) throws JSONException {
        String k = keyword.toLowerCase();
        JSONArray articles = new JSONArray(), apps = new JSONArray();
        for (JSONObject a : list("articles")) {
            if ((a.optString("title") + " " + a.optString("sub_title") + " " + a.optJSONArray("tags")).toLowerCase().contains(k)) {
                articles.put(articleDetail(a, 0));
            }
        }
        for (JSONObject c : list("community")) {
            if ((c.optString("title") + " " + c.optString("sub_title") + " " + c.optJSONArray("tags")).toLowerCase().contains(k)) {
                apps.put(communityApp(c, 0));
            }
        }
        return new JSONObject().put("articles", articles).put("apps", apps);
    }

    /** Groups of daily apps by date, newest first, three dates a page, before start_date unless it is 0. */
    private JSONObject portal(String startDate) throws JSONException {
        if ("0".equals(startDate)) {
            startDate = "";
        }
        Map<String, JSONArray> byDate = new LinkedHashMap<String, JSONArray>();
        for (JSONObject a : module("daily")) {
            String date = a.optString("date");
            if (startDate.length() == 0 || date.compareTo(startDate) < 0) {
                if (!byDate.containsKey(date)) {
                    byDate.put(date, new JSONArray());
                }
                byDate.get(date).put(articleSummary(a));
            }
        }
        JSONArray content = new JSONArray();
        for (Map.Entry<String, JSONArray> group : byDate.entrySet()) {
            if (content.length() == 3) {
                break;
            }
            content.put(new JSONObject().put("label_date", group.getKey()).put("apps", group.getValue()));
        }
        // A page with groups names its last date as the next start; past the last group, no next_date.
        JSONObject page = new JSONObject().put("content", content);
        return content.length() == 0 ? page : page.put("next_date", content.getJSONObject(content.length() - 1).getString("label_date"));
    }

    /** The categories, each with its first three apps as its top apps. */
    private JSONObject categories() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject cat : list("categories")) {
            JSONArray top = new JSONArray();
            JSONArray ids = cat.optJSONArray("article_ids");
            for (int i = 0; ids != null && i < Math.min(3, ids.length()); i++) {
                JSONObject a = find("articles", ids.getInt(i));
                top.put(new JSONObject().put("id", a.optInt("id")).put("title", a.optString("title"))
                        .put("sub_title", a.optString("sub_title")).put("icon_url", a.optString("icon_image"))
                        .put("is_app", 1).put("type", "zuimei.daily").put("package_name", a.optString("package_name"))
                        .put("download_url", "http://play.example/store/apps/details?id=" + a.optString("package_name"))
                        .put("other_download_url", otherDownloads(a)));
            }
            out.put(new JSONObject().put("id", cat.optInt("id")).put("title", cat.optString("title"))
                    .put("icon_url", cat.optString("icon_url")).put("top_apps", top));
        }
        return new JSONObject().put("apps", out);
    }

    private JSONObject userRanking() throws JSONException {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (JSONObject u : list("users")) {
            users.add(new JSONObject().put("id", u.optInt("id")).put("name", u.optString("name"))
                    .put("career", u.optString("career")).put("flowers", flowers(u.optInt("id")))
                    .put("avatar_url", u.optString("avatar_url")).put("bg_color", u.optString("bg_color"))
                    .put("gender", u.optString("gender")).put("identity", u.optInt("identity")));
        }
        JSONArray ranked = new JSONArray();
        for (JSONObject u : sortedBy(users, "flowers", true)) {
            ranked.put(u);
        }
        return new JSONObject().put("users_rank", new JSONArray().put(
                new JSONObject().put("name", "Flowers").put("icon_image", "").put("users", ranked)));
    }

    private JSONObject appRanking(Request r) throws JSONException {
        List<JSONObject> apps = new ArrayList<JSONObject>();
        for (JSONObject a : list("articles")) {
            apps.add(articleSummary(a));
        }
        Collections.sort(apps, (a, b) -> b.optInt("up_times") - a.optInt("up_times"));
        List<Object> ranked = new ArrayList<Object>(apps);
        return page(ranked, r.num("page", 1), r.num("page_size", 20), "apps");
    }

    private JSONObject messages(int uid, long since) throws JSONException {
        JSONArray out = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (JSONObject m : list("messages")) {
            if (m.optInt("user_id") == uid && m.optLong("time") > since) {
                JSONObject message = new JSONObject(m.toString()).put("time", format.format(new Date(m.optLong("time") * 1000)));
                if (m.has("from_user_id")) {
                    message.put("user", commonUser(m.optInt("from_user_id")));
                }
                out.put(message);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("message", new JSONObject().put("last_check_time", now).put("messages", out));
    }

    private JSONObject signup(String snsType, String snsId) throws JSONException {
        if (snsId.length() == 0) {
            throw new HttpError(400, "no account");
        }
        for (JSONObject u : list("users")) {
            if (snsType.equals(u.optString("sns_type")) && snsId.equals(u.optString("sns_id"))) {
                return signedInUser(u);
            }
        }
        JSONObject u = new JSONObject().put("id", nextId("users")).put("sns_type", snsType).put("sns_id", snsId)
                .put("name", snsType + " user " + snsId).put("invited", false);
        all("users").put(u);
        return signedInUser(u);
    }

    private void addRoutes() {
        final String id = "(\\d+)";
        // Daily apps and the other curated modules.
        route("GET", "/api/apps/app/daily/", r -> articlePage("daily", r));
        route("GET", "/api/apps/app/game/", r -> articlePage("game", r));
        route("GET", "/api/apps/app/neice/", r -> articlePage("test", r));
        route("GET", "/api/apps/app/promote/", r -> articlePage("promote", r));
        route("GET", "/api/media/list", r -> articlePage("goods", r));
        route("GET", "/api/apps/app/" + id + "/", r -> articleDetail(find("articles", r.id(1)), r.num("user_id", 0)));
        route("GET", "/api/media/" + id + "/view", r -> articleDetail(find("articles", r.id(1)), r.num("user_id", 0)));
        route("GET", "/api/apps/app/title/([^/]+)/", r -> {
            for (JSONObject a : list("articles")) {
                if (a.optString("title").equalsIgnoreCase(r.path.group(1))) {
                    return articleDetail(a, 0);
                }
            }
            throw new HttpError(404, "no app titled " + r.path.group(1));
        });
        route("GET", "/api/v3/apps/", r -> portal(r.get("start_date", "")));
        route("GET", "/api/v2/apps/random/", r -> {
            JSONArray apps = new JSONArray();
            List<JSONObject> pool = new ArrayList<JSONObject>(module("daily"));
            Collections.shuffle(pool);
            for (JSONObject a : pool.subList(0, Math.min(5, pool.size()))) {
                apps.put(articleDetail(a, 0));
            }
            return new JSONObject().put("apps", apps);
        });
        route("GET", "/api/v2/apps/rank/", this::appRanking);
        route("GET", "/api/navigation/all/app/top/", r -> categories());
        route("GET", "/api/navigation/" + id + "/app/all/", r -> {
            JSONObject cat = find("categories", r.id(1));
            List<Object> apps = new ArrayList<Object>();
            JSONArray ids = cat.optJSONArray("article_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                apps.add(articleDetail(find("articles", ids.getInt(i)), 0).put("type", "zuimei.daily"));
            }
            return page(apps, r.num("page", 1), r.num("page_size", 20), "apps");
        });
        route("GET", "/api/v2/albums/", r -> {
            List<Object> albums = new ArrayList<Object>();
            for (JSONObject album : sortedBy(list("albums"), "id", true)) {
                albums.add(new JSONObject().put("id", album.optInt("id")).put("title", album.optString("title"))
                        .put("digest", album.optString("digest")).put("cover_image", album.optString("cover_image"))
                        .put("rgb", album.optString("rgb")));
            }
            return page(albums, r.num("page", 1), r.num("page_size", 20), "albums");
        });
        route("GET", "/api/v2/albums/" + id + "/", r -> {
            JSONObject album = find("albums", r.id(1));
            JSONArray apps = new JSONArray();
            JSONArray ids = album.optJSONArray("article_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject a = find("articles", ids.getInt(i));
                apps.put(articleSummary(a).put("links", new JSONArray().put(new JSONObject().put("type", "direct")
                        .put("url", a.optString("download_url")))));
            }
            return new JSONObject(album.toString()).put("apps", apps);
        });
        route("GET", "/api/v3/mediaarticles/top/", r -> {
            JSONArray top = new JSONArray();
            for (JSONObject a : module("goods")) {
                if (a.optBoolean("top")) {
                    top.put(articleSummary(a));
                }
            }
            return new JSONObject().put("media_articles", top);
        });
        route("GET", "/api/v3/mediaarticles/all/", r -> {
            List<Object> items = new ArrayList<Object>();
            for (JSONObject a : module("goods")) {
                items.add(articleSummary(a));
            }
            return page(items, r.num("page", 1), r.num("page_size", 20), "media_articles");
        });
        // Votes, favourites and comments on daily items and articles.
        route("POST", "/api/app/" + id + "/up/", r -> vote("articles", r, true));
        route("POST", "/api/app/" + id + "/down/", r -> vote("articles", r, false));
        route("POST", "/api/media/" + id + "/up/", r -> vote("articles", r, true));
        route("POST", "/api/media/" + id + "/down/", r -> vote("articles", r, false));
        route("POST", "/api/app/" + id + "/fav/", r -> fav("articles", r.id(1), r));
        route("GET", "/api/comment/" + id + "/all/", r ->
                page(toList(comments(r.id(1), r.num("user_id", 0))), r.num("page", 1), r.num("page_size", 10), "comments"));
        route("POST", "/api/app/" + id + "/post_comment/", r -> {
            find(collectionOf(r), r.id(1));
            return addComment(r.id(1), 0, r);
        });
        route("GET", "/api/comment/" + id + "/get_replys/", r -> {
            List<Object> replies = new ArrayList<Object>();
            find("comments", r.id(1));
            for (JSONObject c : sortedBy(list("comments"), "id", false)) {
                if (c.optInt("parent_id") == r.id(1)) {
                    replies.add(comment(c, r.num("user_id", 0)));
                }
            }
            return page(replies, r.num("page", 1), r.num("page_size", 10), "replys");
        });
        route("POST", "/api/comment/" + id + "/post_reply/", r -> addComment(0, r.id(1), r));
        route("POST", "/api/comment/" + id + "/digg/", r -> {
            JSONObject c = find("comments", r.id(1));
            int uid = user(r).optInt("id");
            toggle(c, "up_user_ids", uid, !has(c, "up_user_ids", uid));
            return new JSONObject().put("up_times", count(c, "up_user_ids")).put("is_digg", has(c, "up_user_ids", uid));
        });
        route("POST", "/api/comment/" + id + "/report/v2/", r -> report("comments", r.id(1), r));
        route("POST", "/api/reply/" + id + "/report/", r -> report("comments", r.id(1), r));
        route("POST", "/api/comment/" + id + "/del/", r -> deleteComment(r.id(1), r));
        route("POST", "/api/reply/" + id + "/del/", r -> deleteComment(r.id(1), r));
        route("GET", "/api/up/all/", r -> {
            JSONObject item = find(collectionOf(r), r.num("id", 0));
            return page(toList(commonUsers(item.optJSONArray("up_user_ids"))), r.num("page", 1), r.num("page_size", 20), "users");
        });
        // Community.
        route("GET", "/api/community/apps/", r -> communityByPos(false, r));
        route("GET", "/api/community/apps/beta/", r -> communityByPos(true, r));
        route("GET", "/api/community/recommend_apps/", r -> {
            List<JSONObject> apps = list("community");
            Collections.sort(apps, (a, b) -> count(b, "up_user_ids") - count(a, "up_user_ids"));
            return communityPage(apps, r);
        });
        route("GET", "/api/user/" + id + "/community/apps/", r -> {
            find("users", r.id(1));
            List<JSONObject> apps = new ArrayList<JSONObject>();
            for (JSONObject c : sortedBy(list("community"), "pos", true)) {
                if (c.optInt("author_id") == r.id(1)) {
                    apps.add(c);
                }
            }
            return communityPage(apps, r);
        });
        route("GET", "/api/community/app/" + id + "/", r -> communityApp(find("community", r.id(1)), r.num("user_id", 0)));
        route("GET", "/api/community/tags/", r -> {
            JSONArray tags = new JSONArray();
            for (JSONObject t : list("tags")) {
                if (r.get("type", t.optString("type")).equals(t.optString("type"))) {
                    tags.put(new JSONObject().put("id", t.optInt("id")).put("title", t.optString("title")));
                }
            }
            return new JSONObject().put("tags", tags);
        });
        route("GET", "/api/category/" + id + "/all/", r -> {
            String title = find("tags", r.id(1)).optString("title");
            return byTag(title, r);
        });
        route("GET", "/api/category/title/([^/]+)/all/", r -> byTag(r.path.group(1), r));
        route("POST", "/api/community/app/new/", r -> {
            JSONObject author = user(r);
            if (!author.optBoolean("invited")) {
                throw new HttpError(403, "publishing needs an invitation");
            }
            int pos = 0;
            for (JSONObject c : list("community")) {
                pos = Math.max(pos, c.optInt("pos"));
            }
            JSONObject app = saveCommunityApp(new JSONObject().put("id", nextId("community")).put("pos", pos + 1)
                    .put("author_id", author.optInt("id")).put("up_user_ids", new JSONArray())
                    .put("down_user_ids", new JSONArray()).put("show_times", 0), r);
            all("community").put(app);
            return new JSONObject().put("app", communityApp(app, author.optInt("id")));
        });
        route("POST", "/api/community/app/modify/", r -> {
            JSONObject app = find("community", r.num("app_id", 0));
            if (app.optInt("author_id") != user(r).optInt("id")) {
                throw new HttpError(403, "not your app");
            }
            return new JSONObject().put("app", communityApp(saveCommunityApp(app, r), app.optInt("author_id")));
        });
        route("POST", "/api/community/app/del/", r -> {
            JSONObject app = find("community", r.num("app_id", 0));
            if (app.optInt("author_id") != user(r).optInt("id")) {
                throw new HttpError(403, "not your app");
            }
            JSONArray kept = new JSONArray();
            for (JSONObject c : list("community")) {
                if (c != app) {
                    kept.put(c);
                }
            }
            store.put("community", kept);
            return ok();
        });
        route("POST", "/api/community/app/up/", r -> vote("community", r, true));
        route("POST", "/api/community/app/down/", r -> vote("community", r, false));
        route("POST", "/api/community/app/show/", r -> {
            JSONObject app = find("community", r.num("app_id", 0));
            app.put("show_times", app.optInt("show_times") + 1);
            return new JSONObject().put("times", app.optInt("show_times"));
        });
        route("POST", "/api/community/app/" + id + "/report/", r -> report("community", r.id(1), r));
        route("POST", "/api/collect/" + id + "/community/", r -> fav("community", r.id(1), r));
        route("GET", "/api/collect/" + id + "/all/", r -> favs(r.id(1), r));
        route("GET", "/api/user/" + id + "/fav/", r -> favs(r.id(1), r));
        route("GET", "/api/community/rank/users/", r -> userRanking());
        route("POST", "/api/search/", r -> search(r.get("keyword", "")));
        route("GET", "/promotion/v2/", r -> {
            for (JSONObject ad : list("ads")) {
                if (ad.optString("position").equals(r.get("position", "")) && ad.optString("channel").equals(r.get("channel", ""))) {
                    return new JSONObject().put("ad", ad);
                }
            }
            return new JSONObject();
        });
        // Invitations and uploads.
        route("POST", "/api/invitation/code/apply/", r -> {
            all("invitation_requests").put(new JSONObject().put("user_id", user(r).optInt("id"))
                    .put("email", r.get("email", "")).put("intro", r.get("intro", "")));
            return ok();
        });
        route("POST", "/api/invitation/code/grant/", r -> {
            JSONObject u = user(r);
            JSONArray codes = all("invitation_codes");
            for (int i = 0; i < codes.length(); i++) {
                if (codes.getString(i).equals(r.get("code", ""))) {
                    codes.remove(i);
                    u.put("invited", true);
                    return signedInUser(u);
                }
            }
            throw new HttpError(400, "wrong invitation code");
        });
        route("POST", "/api/community/uptoken/", r -> new JSONObject().put("qiniu_token", "upload-" + user(r).optInt("id")));
        // Users.
        route("POST", "/api/user/signup/", r -> signup(r.get("sns_type", ""), r.get("sns_id", "")));
        route("GET", "/api/user/" + id + "/statics/", r -> tracks(find("users", r.id(1)).optInt("id")));
        route("POST", "/api/user/profile/", r -> {
            JSONObject u = user(r);
            u.put("name", r.get("nick", u.optString("name"))).put("description", r.get("description", u.optString("description")))
                    .put("gender", r.get("gender", u.optString("gender"))).put("avatar_url", r.get("image", u.optString("avatar_url")))
                    .put("bg_color", r.get("bg_color", u.optString("bg_color")));
            return signedInUser(u);
        });
        route("POST", "/api/notify/", r -> messages(user(r).optInt("id"), Long.parseLong(r.get("last_check_time", "0"))));
        route("POST", "/api/notify/all/", r -> {
            JSONObject all = messages(user(r).optInt("id"), 0).getJSONObject("message");
            return page(toList(all.getJSONArray("messages")), r.num("page", 1), r.num("page_size", 20), "messages");
        });
        route("GET", "/api/config/", r -> store.optJSONObject("config") == null ? new JSONObject() : store.getJSONObject("config"));
        // Logs, analytics and the upgrade check.
        route("POST", "/api/log/upload/", r -> {
            String log = r.params.containsKey("nice_log_upload") ? r.get("nice_log_upload", "") : r.params.toString();
            all("logs").put(log);
            // The analytics SDK reads result 1 as delivered.
            return ok().put("result", 1);
        });
        route("GET", "/common/app/update/", r -> {
            JSONObject upgrade = store.optJSONObject("upgrade");
            if (upgrade == null || !r.get("package_name", "").equals(upgrade.optString("package_name"))) {
                return new JSONObject().put("status", 0);
            }
            return upgrade;
        });
    }

    private JSONObject byTag(String title, Request r) throws JSONException {
        List<JSONObject> apps = new ArrayList<JSONObject>();
        for (JSONObject c : sortedBy(list("community"), "pos", true)) {
            JSONArray tags = c.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                if (title.equalsIgnoreCase(tags.getJSONObject(i).optString("title"))) {
                    apps.add(c);
                    break;
                }
            }
        }
        if ("hot".equals(r.get("order", ""))) {
            Collections.sort(apps, (a, b) -> count(b, "up_user_ids") - count(a, "up_user_ids"));
        }
        return communityPage(apps, r);
    }

    private JSONObject favs(int uid, Request r) throws JSONException {
        find("users", uid);
        List<Object> kept = new ArrayList<Object>();
        for (JSONObject c : list("community")) {
            if (has(c, "fav_user_ids", uid)) {
                kept.add(new JSONObject().put("id", c.optInt("id")).put("title", c.optString("title"))
                        .put("icon", c.optString("icon_image")).put("up_times", count(c, "up_user_ids"))
                        .put("comment_times", comments(c.optInt("id"), uid).length()).put("source", "community"));
            }
        }
        for (JSONObject a : list("articles")) {
            if (has(a, "fav_user_ids", uid)) {
                kept.add(new JSONObject().put("id", a.optInt("id")).put("title", a.optString("title"))
                        .put("icon", a.optString("icon_image")).put("up_times", count(a, "up_user_ids")).put("source", "daily"));
            }
        }
        return page(kept, r.num("page", 1), r.num("page_size", 20), "collections");
    }

    private static List<Object> toList(JSONArray array) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.opt(i));
        }
        return items;
    }
}
