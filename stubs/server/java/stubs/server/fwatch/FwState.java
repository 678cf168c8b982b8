package stubs.server.fwatch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.chat.ChatServer;
import stubs.server.cmd.WatchState;

/**
 * The one state of the watch app's stand-in servers (HTTP FwHttpServer, command server CmdServer,
 * chat server ChatServer): accounts with their session seed and token, the SMS codes issued,
 * watches with guardians and managers, pending bind requests, and per-id JSON by name in data
 * (settings as objects, lists and readings as arrays), keyed by watch id or user id (users are
 * numbered from 20001; watch ids are given by addWatch and may not meet them). CmdServer's
 * watches are this data. Tests and the start command add watches and their readings here.
 */
public final class FwState {

    private static final FwState INSTANCE = new FwState();

    public final WatchState data = new WatchState();
    final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    final Map<Integer, Watch> watches = new ConcurrentHashMap<Integer, Watch>();
    final Map<String, Integer> smsCodes = new ConcurrentHashMap<String, Integer>();
    /** msg id to {watch, applicant, verify, beizhu} of a bind waiting for a manager of the watch. */
    final Map<Integer, JsonObject> bindRequests = new ConcurrentHashMap<Integer, JsonObject>();
    final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    final AtomicInteger ids = new AtomicInteger(20000);
    /** ids of records, requests and orders. */
    final AtomicInteger seq = new AtomicInteger(1000);
    /** the server's own offer: VIP fees, recharge choices, sign-in rewards, apps (stubs/server/data/fwatch). */
    final JsonObject catalogue;
    final SecureRandom random = new SecureRandom();
    volatile int latestVersion = 1;
    volatile String latestUrl = "";
    volatile String latestTips = "";

    private FwState() {
        try (InputStream in = FwState.class.getResourceAsStream("/fwatch/catalogue.json")) {
            catalogue = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FwState get() {
        return INSTANCE;
    }

    public static final class Account {
        public final int userId;
        public final String mobile;
        volatile String password;
        volatile String nickname;
        volatile String headUrl = "";
        volatile String token;
        volatile String seed;
        volatile int diamond;
        volatile int points;
        volatile boolean vip;

        Account(int userId, String mobile, String password, String nickname) {
            this.userId = userId;
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
        }
    }

    public static final class Watch {
        public final int id;
        public final String mobile;
        public final int verifyCode;
        /** WatchInfoRsp fields: name, model, power, head_url ... */
        public final JsonObject info = new JsonObject();
        /** guardian user id to what the watch calls them (the relation chosen at binding, or the chat's remark), in binding order. */
        final Map<Integer, String> guardians = new LinkedHashMap<Integer, String>();
        /** guardians who may confirm binds, name managers and remove guardians; the first binder is one. */
        final Set<Integer> managers = new LinkedHashSet<Integer>();

        Watch(int id, String mobile, int verifyCode) {
            this.id = id;
            this.mobile = mobile;
            this.verifyCode = verifyCode;
            info.addProperty("watch_userid", id);
            info.addProperty("watch_mobile", mobile);
            info.addProperty("name", "");
            // what every watch reports of itself: its maker and the free space of its storage
            info.addProperty("company", "ZM01");
            info.addProperty("free_space", 512L * 1024 * 1024);
        }
    }

    // ---- the Java API of tests and the start command ----

    /** A watch that can be bound with its id and verify code (what its QR code shows). */
    public synchronized Watch addWatch(int id, String mobile, int verifyCode) {
        if (id > 20000 && id <= ids.get()) {
            throw new IllegalArgumentException("id " + id + " is a user's");
        }
        Watch w = new Watch(id, mobile, verifyCode);
        watches.put(id, w);
        ChatServer.get().addUser(id, null, null, 1);
        return w;
    }

    public Watch watch(int id) {
        return watches.get(id);
    }

    public Account account(String mobile) {
        return accounts.get(mobile);
    }

    /** The last SMS code issued to mobile (null if none). */
    public String lastSmsCode(String mobile) {
        Integer code = smsCodes.get(mobile);
        return code == null ? null : String.valueOf(code);
    }

    /** The version new_version reports (the app's own is 1). */
    public void setLatestVersion(int version, String url, String tips) {
        latestUrl = url;
        latestTips = tips;
        latestVersion = version;
    }

    /** Appends a reading of the watch: kind "celcius", "heart", "photo", "step", "message", "remind", "apppower"... */
    public synchronized void addRecord(int watchId, String kind, String json) {
        JsonArray list = list(watchId, kind);
        list.add(JsonParser.parseString(json));
        data.put(watchId, kind, list.toString());
    }

    /** A position of the watch now (LbsGps; type 1 GPS, 2 WiFi, 3 cell). */
    public void addLocation(int watchId, double lat, double lng, int type) {
        JsonObject gps = new JsonObject();
        gps.addProperty("lat", lat);
        gps.addProperty("lng", lng);
        gps.addProperty("type", type);
        gps.addProperty("precision", type == 1 ? 20 : 200);
        gps.addProperty("watch_userid", watchId);
        gps.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        addRecord(watchId, "location", gps.toString());
    }

    // ---- what the servers ask ----

    public Account account(int userId) {
        for (Account a : accounts.values()) {
            if (a.userId == userId) {
                return a;
            }
        }
        return null;
    }

    public String seedOf(int userId) {
        Account a = account(userId);
        return a == null ? null : a.seed;
    }

    /** The name a watch (its profile's) or an account (its nickname) goes by; null for an id not held here. */
    public String nameOf(int id) {
        Watch w = watches.get(id);
        Account a = w == null ? account(id) : null;
        return w != null ? w.info.get("name").getAsString() : a == null ? null : a.nickname;
    }

    /** The phone number of a watch (its profile's) or an account; null for an id not held here. */
    public String mobileOf(int id) {
        Watch w = watches.get(id);
        Account a = w == null ? account(id) : null;
        return w != null ? w.info.get("watch_mobile").getAsString() : a == null ? null : a.mobile;
    }

    /** What watchId calls its guardian userId (the relation chosen at binding); null when userId is none of its guardians. */
    public synchronized String remarkOf(int watchId, int userId) {
        Watch w = watches.get(watchId);
        return w == null ? null : w.guardians.get(userId);
    }

    /** Renames a guardian of the watch; false when userId is none of its guardians. */
    public synchronized boolean setRemark(int watchId, int userId, String remark) {
        Watch w = watches.get(watchId);
        if (w == null || !w.guardians.containsKey(userId)) {
            return false;
        }
        w.guardians.put(userId, remark);
        return true;
    }

    public String tokenOf(int userId) {
        Account a = account(userId);
        return a == null ? null : a.token;
    }

    JsonElement json(int id, String name, String dflt) {
        String s = data.get(id, name);
        return JsonParser.parseString(s == null ? dflt : s);
    }

    JsonArray list(int id, String name) {
        return json(id, name, "[]").getAsJsonArray();
    }

    void put(int id, String name, JsonElement value) {
        data.put(id, name, value.toString());
    }
}
