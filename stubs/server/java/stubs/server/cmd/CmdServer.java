package stubs.server.cmd;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.SocketStandIn;
import stubs.server.fwatch.FwCamera;
import stubs.server.fwatch.FwState;

/**
 * Stand-in for the command server and the watches behind it (frames "ZFWL", analysis fwatch.md
 * §4.3) on 127.0.0.1:9800. Bodies are AES-128-CBC with the user's session seed, looked up through
 * seeds (the HTTP stand-in issues it at login). Login 1009 gets 1010; a command 1011 gets the
 * watch's result 1012, answered from watches: an offline watch gives status 0, a reading it does
 * not hold status 3, everything else status 2 (a "get" with the JSON the matching "set" stored; a
 * photo 512 with the picture FwCamera took; any other command with the JSON object it came with). The last command each watch got is kept as "last_cmd".
 * pushResult / pushCallRequest / kick send the server's own frames 1012, 1016 and 1036.
 */
public class CmdServer extends SocketStandIn {

    public static final int PORT = 9800;
    /** How long a command takes to reach the watch and come back with its answer. */
    private static final long WATCH_ANSWER_MS = 300;

    private static CmdServer sInstance;

    public final WatchState watches = FwState.get().data;
    /** userId to the session seed issued at login; null refuses the connection. */
    public volatile IntFunction<String> seeds = id -> null;
    /** Told of every command a watch answered, e.g. so that a measurement adds its reading. */
    public volatile Answered answered = (watch, cmd, json, answer) -> { };

    private final Map<Integer, Conn> mUsers = new ConcurrentHashMap<Integer, Conn>();

    private CmdServer() {
        super(PORT, "ZFWL");
    }

    /** The running server (started on first use). */
    public static synchronized CmdServer get() {
        if (sInstance == null) {
            sInstance = new CmdServer();
        }
        sInstance.start();
        return sInstance;
    }

    @Override
    protected void onFrame(Conn c, ByteBuffer rest) throws IOException {
        int service = rest.getInt(0);
        int user = rest.getInt(8);
        if (service == 1013) {
            return; // heartbeat, plain
        }
        String seed = seeds.apply(user);
        if (seed == null) {
            c.close();
            return;
        }
        byte[] body = new byte[rest.limit() - 76];
        rest.position(76);
        rest.get(body);
        ByteBuffer plain = le(aes(Cipher.DECRYPT_MODE, seed, body));
        if (service == 1009) {
            boolean ok = plain.getInt(0) == user;
            if (ok) {
                c.user = user;
                mUsers.put(user, c);
            }
            send(c, user, 1010, le(new byte[4]).putInt(ok ? 0 : -4018).array());
        } else if (service == 1011) {
            int watch = plain.getInt(0);
            int cmd = plain.getInt(8);
            watches.put(watch, "last_cmd", String.valueOf(cmd));
            int len = plain.getInt(12);
            String json = len > 0 ? new String(plain.array(), 16, len, StandardCharsets.UTF_8) : null;
            try {
                Thread.sleep(WATCH_ANSWER_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String[] answer = answer(watch, cmd, json);
            answered.on(watch, cmd, json, answer);
            send(c, user, 1012, result(Integer.parseInt(answer[0]), watch, cmd, answer[1]));
        }
    }

    @Override
    protected void onClosed(Conn c) {
        mUsers.remove(c.user, c);
    }

    public interface Answered {
        /** cmd sent to watch with json got answer {syncStatus, json or null}. */
        void on(int watch, int cmd, String json, String[] answer);
    }

    /** {syncStatus, json or null} as the watch answers. */
    private String[] answer(int watch, int cmd, String json) {
        if (!watches.isOnline(watch)) {
            return new String[]{"0", null};
        }
        switch (cmd) {
            case 0x2500: // SET_WATCH_CONTACT
                watches.put(watch, "contacts", setContact(watches.get(watch, "contacts"), json));
                return new String[]{"2", null};
            case 0x2400: // GET_WATCH_CONTACT
                return new String[]{"2", orEmpty(watches.get(watch, "contacts"))};
            case 0x2300: // SET_APP_FORBIDDEN
                watches.put(watch, "forbidden", json);
                return new String[]{"2", null};
            case 0x2200: // GET_APP_FORBIDDEN
                return new String[]{"2", apps(watch)};
            case 512: // TAKE_PHOTO
                return new String[]{"2", FwCamera.takePhoto(watch)};
            case 0x2900: // GET_TEMPERATURE
            case 8448: // HEART_RATE
                String reading = watches.get(watch, cmd == 8448 ? "heart_rate" : "temperature");
                return new String[]{reading == null ? "3" : "2", reading};
            default:
                if (json != null) {
                    watches.put(watch, "cmd" + cmd, json);
                }
                // the watch answers with the JSON object it was sent (a call's tickid among it); the app
                // reads every answer's JSON as an object (SosActivity), so a list sent is not echoed
                return new String[]{"2", json != null && json.trim().startsWith("{") ? json : null};
        }
    }

    /** ContactInfo actions: "3" adds (the watch gives the id), "2" replaces, "1" deletes by id; ringInfo gives ringId. */
    public static String setContact(String contacts, String json) {
        JsonArray list = JsonParser.parseString(orEmpty(contacts)).getAsJsonArray();
        JsonObject c = JsonParser.parseString(json).getAsJsonObject();
        String action = c.has("action") ? c.get("action").getAsString() : "3";
        if (c.has("ringInfo")) { // the watch keeps the ring by its id
            c.addProperty("ringId", c.getAsJsonObject("ringInfo").get("ring_id").getAsInt());
        }
        int next = 1;
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject old = list.get(i).getAsJsonObject();
            next = Math.max(next, old.get("id").getAsInt() + 1);
            if (!action.equals("3") && old.get("id").getAsString().equals(c.get("id").getAsString())) {
                list.remove(i);
            }
        }
        if (action.equals("3")) {
            c.addProperty("id", String.valueOf(next));
        }
        if (!action.equals("1")) {
            c.remove("action");
            list.add(c);
        }
        return list.toString();
    }

    /** The watch's apps ("apps": [{name, package_name}]) with forbid 1 for those in "forbidden". */
    private String apps(int watch) {
        JsonArray apps = JsonParser.parseString(orEmpty(watches.get(watch, "apps"))).getAsJsonArray();
        JsonArray forbidden = JsonParser.parseString(orEmpty(watches.get(watch, "forbidden"))).getAsJsonArray();
        for (JsonElement e : apps) {
            JsonObject app = e.getAsJsonObject();
            app.addProperty("forbid", forbidden.contains(app.get("package_name")) ? 1 : 0);
        }
        return apps.toString();
    }

    private static String orEmpty(String json) {
        return json == null ? "[]" : json;
    }

    private static byte[] result(int status, int watch, int cmd, String json) {
        byte[] j = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        return le(new byte[16 + j.length]).putInt(status).putInt(watch).putInt(cmd).putInt(j.length).put(j).array();
    }

    /** A 1012 result the server sends by itself, e.g. cmd 6656 after a location refresh. */
    public boolean pushResult(int userId, int watchId, int cmd, int syncStatus, String json) {
        return push(userId, 1012, result(syncStatus, watchId, cmd, json));
    }

    /** 1016: the watch asks for a video call (the app broadcasts cmd = watchResult). */
    public boolean pushCallRequest(int userId, int watchId, int watchResult) {
        return push(userId, 1016, le(new byte[12]).putInt(0).putInt(watchId).putInt(watchResult).array());
    }

    /** 1036: the connection is no longer valid; the app logs the user out. */
    public boolean kick(int userId) {
        return push(userId, 1036, new byte[4]);
    }

    /** False when the user is not connected. */
    private boolean push(int userId, int service, byte[] plain) {
        Conn c = mUsers.get(userId);
        if (c == null) {
            return false;
        }
        send(c, userId, service, plain);
        return true;
    }

    private void send(Conn c, int user, int service, byte[] plain) {
        byte[] head = le(new byte[76]).putInt(service).put("5.00".getBytes(StandardCharsets.US_ASCII))
                .putInt(user).array();
        c.write(frame("ZFWL", head, aes(Cipher.ENCRYPT_MODE, seeds.apply(user), plain)));
    }

    /** AES-128-CBC, key and IV the seed's first 16 bytes (the app's AES class). */
    private static byte[] aes(int mode, String seed, byte[] data) {
        try {
            byte[] key = seed.trim().getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 0, 16));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
