package stubs.server.fwatch;

import static stubs.server.fwatch.FwApi.app;
import static stubs.server.fwatch.FwApi.find;
import static stubs.server.fwatch.FwHttpServer.STATE;
import static stubs.server.fwatch.FwHttpServer.USER;
import static stubs.server.fwatch.FwHttpServer.WATCH;
import static stubs.server.fwatch.FwHttpServer.fail;
import static stubs.server.fwatch.FwHttpServer.ok;
import static stubs.server.fwatch.FwHttpServer.on;
import static stubs.server.fwatch.FwHttpServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubs.server.fwatch.FwHttpServer.Call;

/**
 * The watch app store's side of the HTTP stand-in: what the store offers is what tests and the
 * start command publish here (apps of the watch store with their download packages, subjects,
 * recommendations, Ant-store apps and categories, TTKK categories, albums and tracks, web pages),
 * and the app's calls answer from it: recommendations, purchases (paid with the account's diamonds;
 * too few answer -1, "balance too low", as the store screens expect), TTKK lists. Downloads and
 * pages are served by GET on the stand-in's ports. Also the LanRen audiobook API (its own host,
 * audio.lanren.example:9095): chapter lists and play URLs of the books published.
 */
public final class FwStore {

    /** The LanRen host's port, as LanRenProxy names it. */
    public static final int LANREN_PORT = 9095;
    /** The app host's port (the store's calls). */
    private static final int APP_PORT = 9032;
    private static final Map<Long, JsonArray> BOOKS = new HashMap<Long, JsonArray>();
    private static final Map<String, String> PAID_URLS = new java.util.concurrent.ConcurrentHashMap<String, String>();
    private static HttpServer sLanRen;

    private FwStore() {
    }

    // ---- what tests and the start command publish ----

    /**
     * Offers a watch-store app (AppDetail fields: appId, appName, appType, charge, price,
     * item_id, showType, type, smartInfo, watchInfo ...); pkg, when given, is its download,
     * served at smartInfo.app_url.
     */
    public static synchronized void addApp(JsonObject app, byte[] pkg) {
        if (pkg != null) {
            if (!app.has("smartInfo")) {
                app.add("smartInfo", new JsonObject());
            }
            JsonObject smart = app.getAsJsonObject("smartInfo");
            String url = file("/soft/" + app.get("appId").getAsString() + ".zip", pkg);
            // a paid app's download is only in the answer to its purchase
            if (app.get("charge").getAsInt() == 0) {
                smart.addProperty("app_url", url);
            } else {
                PAID_URLS.put(app.get("appId").getAsString(), url);
            }
            smart.addProperty("app_size", pkg.length);
        }
        add("apps", app);
    }

    /**
     * Appends item to a catalogue list: "subjects", "store_cates"; "recommend", "ttkk_cates",
     * "ttkk_albums" and "ads" (the banners), each with the type it is listed under; "store_apps" with
     * the cate_id of its category; "items" (the subjects within a subject) with its subject_id;
     * "ttkk_tracks" with album_id.
     */
    public static synchronized void add(String list, JsonObject item) {
        if (!STATE.catalogue.has(list)) {
            STATE.catalogue.add(list, new JsonArray());
        }
        STATE.catalogue.getAsJsonArray(list).add(item);
    }

    /** Serves body by GET at path (on every port of the stand-in); its URL on the store's host. */
    public static String file(String path, byte[] body) {
        STATE.images.put(path, body);
        return "http://" + System.getProperty("server.host", "127.0.0.1") + ":" + APP_PORT + path;
    }

    /** A web page served by GET at path; its URL. */
    public static String page(String path, String html) {
        return file(path, html.getBytes(StandardCharsets.UTF_8));
    }

    /** A LanRen book: chapters (LanRenChapterInfo fields; resId is the stage id), each audio in order. */
    public static synchronized void addLanRenBook(long bookId, JsonArray chapters, byte[][] audio) {
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject ch = chapters.get(i).getAsJsonObject();
            ch.addProperty("bookId", bookId);
            STATE.images.put("/audio/" + bookId + "/" + ch.get("resId").getAsLong() + ".mp3", audio[i]);
        }
        BOOKS.put(bookId, chapters);
    }

    // ---- the app's calls ----

    static void register() {
        on(USER, "/app_manage/second/get_recommend_list", c -> FwApi.page(ok(), "recommend", list("recommend", "type", c.intOf("type")),
                c.intOf("start"), c.intOf("count")));
        on(USER, "/app_manage/second/buy_watch_app", FwStore::buyApp);
        // an Ant-store app at the store's price (once: an update of one the user has costs nothing), bought for
        // the user (checked by search_activate) and handed to the watch (its buy list), which installs the
        // store's version of it
        on(WATCH, "/purse/app/buy_app", c -> {
            int at = find(STATE.catalogue.getAsJsonArray("store_apps"), "appid", c.stringOf("appid"));
            if (at < 0) {
                return fail(0, "应用不存在");
            }
            JsonObject app = STATE.catalogue.getAsJsonArray("store_apps").get(at).getAsJsonObject();
            boolean had = STATE.list(c.user.userId, "activated").contains(new JsonPrimitive(c.stringOf("appid")));
            int price = had ? 0 : app.get("price").getAsInt();
            if (price > c.user.diamond) {
                return fail(-1, "余额不足");
            }
            JsonObject o = had ? ok() : FwApi.pay(c, price, app.get("name").getAsString(), c.user.userId, "activated", c.stringOf("appid"));
            JsonArray bought = STATE.list(c.watch.id, "bought");
            bought.remove(new JsonPrimitive(c.stringOf("appid")));
            bought.add(c.stringOf("appid"));
            STATE.put(c.watch.id, "bought", bought);
            JsonArray installed = STATE.list(c.watch.id, "store_installed");
            int old = find(installed, "appid", c.stringOf("appid"));
            if (old >= 0) {
                installed.remove(old);
            }
            installed.add(with(with(new JsonObject(), "appid", c.stringOf("appid")), "version_code", app.get("version_code")));
            STATE.put(c.watch.id, "store_installed", installed);
            return o;
        });
        on(WATCH, "/mediaserver/albums/getCustomAlbum", c -> with(with(ok(), "adslist", new JsonArray()), "list",
                list("ttkk_cates", "type", c.stringOf("type"))));
        on(WATCH, "/mediaserver/albums/getAlbumRecommond", c -> with(ok(), "list", list("ttkk_albums", "type", c.stringOf("type"))));
        on(WATCH, "/mediaserver/track/list", c -> with(ok(), "list", list("ttkk_tracks", "album_id", c.stringOf("type"))));
    }

    /**
     * type 2 asks whether the app is bought (2, with its download URL; 3 when it is not: buy it);
     * type 1 (one app) and 3 (monthly) buy it with the account's diamonds; type 4 ends a purchase
     * (4; 5 when it was not bought).
     */
    private static JsonObject buyApp(Call c) throws Exception {
        JsonObject app = app(c.stringOf("app_id"));
        if (app == null) {
            return fail(0, "应用不存在");
        }
        int owner = c.watch != null ? c.watch.id : c.user.userId;
        boolean bought = app.get("charge").getAsInt() == 0 || STATE.list(owner, "bought").contains(new JsonPrimitive(c.stringOf("app_id")));
        String url = PAID_URLS.containsKey(c.stringOf("app_id")) ? PAID_URLS.get(c.stringOf("app_id")) : app.has("smartInfo")
                && app.getAsJsonObject("smartInfo").has("app_url") ? app.getAsJsonObject("smartInfo").get("app_url").getAsString() : "";
        if (c.intOf("type") == 4) {
            JsonArray list = STATE.list(owner, "bought");
            boolean had = list.remove(new JsonPrimitive(c.stringOf("app_id")));
            STATE.put(owner, "bought", list);
            return had ? fail(4, null) : fail(5, "未订购该应用");
        }
        if (bought || c.intOf("type") == 2) {
            return with(with(fail(bought ? 2 : 3, null), "app_url", bought ? url : ""), "price", app.get("price").getAsInt());
        }
        int price = app.get("price").getAsInt();
        if (price > c.user.diamond) {
            return fail(-1, "余额不足");
        }
        return with(FwApi.pay(c, price, app.get("appName").getAsString(), owner, "bought", c.stringOf("app_id")), "app_url", url);
    }

    /** The catalogue list's items whose key is value (all when value is 0 or empty). */
    static JsonArray list(String name, String key, Object value) {
        JsonArray out = new JsonArray();
        JsonArray all = STATE.catalogue.has(name) ? STATE.catalogue.getAsJsonArray(name) : new JsonArray();
        for (JsonElement e : all) {
            JsonElement v = e.getAsJsonObject().get(key);
            if ("0".equals(String.valueOf(value)) || "".equals(value) || v != null && v.getAsString().equals(String.valueOf(value))) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- LanRen ----

    /** Binds the LanRen host (once; the app's own hosts are FwHttpServer's). */
    public static synchronized void start() {
        if (sLanRen != null) {
            return;
        }
        try {
            sLanRen = HttpServer.create(new InetSocketAddress("127.0.0.1", LANREN_PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + LANREN_PORT + " is taken", e);
        }
        sLanRen.createContext("/", FwStore::lanRen);
        sLanRen.start();
    }

    private static void lanRen(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new HashMap<String, String>();
            for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    form.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
            JsonArray chapters;
            synchronized (FwStore.class) {
                chapters = form.containsKey("bookId") ? BOOKS.get(Long.parseLong(form.get("bookId"))) : null;
            }
            JsonObject result = new JsonObject();
            if (path.startsWith("/audio/") && STATE.images.containsKey(path)) {
                out = STATE.images.get(path);
            } else if (chapters == null) {
                result.addProperty("status", 1);
                out = null;
            } else if (path.equals("/open/chapter_list")) {
                result.addProperty("status", 0);
                result.add("list", chapters);
                out = null;
            } else if (path.equals("/open/play_url") && find(chapters, "resId", form.get("stageId")) >= 0) {
                result.addProperty("status", 0);
                JsonObject data = with(new JsonObject(), "bookId", Long.parseLong(form.get("bookId")));
                result.add("data", with(data, "filePath", "http://" + ex.getRequestHeaders().getFirst("Host")
                        + "/audio/" + form.get("bookId") + "/" + form.get("stageId") + ".mp3"));
                out = null;
            } else {
                result.addProperty("status", 1);
                out = null;
            }
            if (out == null) {
                out = with(new JsonObject(), "result", result).toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }
}
