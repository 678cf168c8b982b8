package stubs.server.reader;

import com.alnorix.base.crypt.xxtea.XXTEA;
import com.alnorix.base.io.compress.GzipUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the reader's own server (port 8488): the heartbeat (/suzaku/live, XXTEA over
 * gzipped JSON keyed by the app's token) answering with the config, ad SDKs, channels, book
 * sources, ad slots and report lists of stubs/server/data/reader/heartbeat.json for what the
 * request says it supports; the reports (/suzaku/event, /suzaku/track, signed GETs) and the
 * crashes (/suzaku/crashes, XXTEA over gzipped lines). It keeps what it receives.
 */
public class ReaderServer extends HttpStandIn {
    public static final int PORT = 8488;
    private static final ReaderServer INSTANCE = new ReaderServer();

    /** One report as received: its path (event or track), its decoded parameters, its signature check. */
    public static class Report {
        public final String cmd;
        public final Map<String, String> params;
        public final boolean signOk;

        Report(String cmd, Map<String, String> params, boolean signOk) {
            this.cmd = cmd;
            this.params = params;
            this.signOk = signOk;
        }
    }

    /** app id -> app token of the apps it accepts */
    public final Map<String, String> apps = Collections.synchronizedMap(new TreeMap<>());
    /** the "config" it answers (tests may change it) */
    public JsonObject config;
    public final List<JsonObject> heartbeats = Collections.synchronizedList(new ArrayList<>());
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<String> crashes = Collections.synchronizedList(new ArrayList<>());
    private JsonObject mAnswer;

    private ReaderServer() {
        super(PORT);
    }

    public static ReaderServer get() {
        return INSTANCE;
    }

    /** Starts this server and both book servers, each with its data freshly loaded and nothing received. */
    public static void startAll() {
        INSTANCE.reset();
        INSTANCE.start();
        JikeServer.get().reset();
        JikeServer.get().start();
        ZsyunServer.get().reset();
        ZsyunServer.get().start();
    }

    public void reset() {
        JsonObject data = JsonParser.parseString(data("heartbeat.json")).getAsJsonObject();
        apps.clear();
        data.getAsJsonObject("apps").entrySet().forEach(e -> apps.put(e.getKey(), e.getValue().getAsString()));
        config = data.getAsJsonObject("config");
        mAnswer = data;
        heartbeats.clear();
        reports.clear();
        crashes.clear();
    }

    @Override
    protected void handle(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String token = apps.get(params.get("app_id"));
        if (token == null) {
            send(ex, 403, new byte[0], "text/plain");
        } else if (path.equals("/suzaku/live")) {
            heartbeat(ex, token);
        } else if (path.equals("/suzaku/event") || path.equals("/suzaku/track")) {
            report(ex, path.substring("/suzaku/".length()), ex.getRequestURI().getRawQuery(), token);
        } else if (path.equals("/suzaku/crashes")) {
            String lines = unpack(body(ex), token);
            if (lines == null) {
                send(ex, 400, new byte[0], "text/plain");
                return;
            }
            for (String line : lines.split("\n")) {
                if (!line.isEmpty()) {
                    crashes.add(line);
                }
            }
            send(ex, 200, new byte[0], "text/plain");
        } else {
            send(ex, 404, new byte[0], "text/plain");
        }
    }

    private void heartbeat(HttpExchange ex, String token) throws IOException {
        String json = unpack(body(ex), token);
        JsonObject req;
        try {
            req = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, new byte[0], "text/plain");
            return;
        }
        heartbeats.add(req);
        List<String> sdks = strings(req.getAsJsonArray("ad_sdks"));
        List<String> sources = strings(req.getAsJsonArray("sources"));

        JsonObject store = mAnswer.getAsJsonObject("bookstore").deepCopy();
        JsonArray srcs = new JsonArray();
        List<String> cases = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("sources")) {
            JsonObject src = e.getAsJsonObject();
            HttpStandIn server = "jike".equals(src.get("source_id").getAsString()) ? JikeServer.get() : ZsyunServer.get();
            if (sources.contains(src.get("source_id").getAsString())) {
                src.getAsJsonObject("args").addProperty("serv_addr", server.address());
                srcs.add(src);
                cases.add(src.get("source_case_id").getAsString());
            }
        }
        store.add("sources", srcs);
        for (JsonElement e : store.getAsJsonArray("channels")) {
            keep(e.getAsJsonObject().getAsJsonArray("sources"), cases);
        }
        for (JsonElement e : store.getAsJsonArray("ad_slots")) {
            JsonArray channels = e.getAsJsonObject().getAsJsonArray("channels");
            for (int i = channels.size() - 1; i >= 0; i--) {
                if (!sdks.contains(channels.get(i).getAsJsonObject().get("sdk_id").getAsString())) {
                    channels.remove(i);
                }
            }
        }
        JsonArray adSdks = new JsonArray();
        for (JsonElement e : mAnswer.getAsJsonArray("ad_sdks")) {
            if (sdks.contains(e.getAsJsonObject().get("sdk_id").getAsString())) {
                adSdks.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 0);
        answer.addProperty("message", "ok");
        answer.add("config", config);
        answer.add("ad_sdks", adSdks);
        answer.add("bookstore", store);
        send(ex, 200, pack(answer.toString(), token), "application/octet-stream");
    }

    /** The signature: MD5 of the token and "|key=value" for every parameter but sign, sorted by key, values as sent. */
    private void report(HttpExchange ex, String cmd, String rawQuery, String token) throws IOException {
        TreeMap<String, String> raw = new TreeMap<>();
        String sign = null;
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            if (key.equals("sign")) {
                sign = value;
            } else {
                raw.put(key, value);
            }
        }
        StringBuilder signed = new StringBuilder(token);
        raw.forEach((k, v) -> signed.append('|').append(k).append('=').append(v));
        boolean ok = md5(signed.toString()).equals(sign);
        reports.add(new Report(cmd, params(rawQuery), ok));
        JsonObject answer = new JsonObject();
        answer.addProperty("error", ok ? 0 : 403);
        answer.addProperty("message", ok ? "ok" : "bad sign");
        sendJson(ex, answer);
    }

    private static void keep(JsonArray ids, List<String> allowed) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (!allowed.contains(ids.get(i).getAsString())) {
                ids.remove(i);
            }
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            array.forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    static byte[] pack(String text, String token) {
        return XXTEA.encrypt(GzipUtils.gzipByteArray(text.getBytes(StandardCharsets.UTF_8)), token);
    }

    /** The text, or null when the body does not open with this token. */
    static String unpack(byte[] body, String token) {
        try {
            byte[] raw = GzipUtils.unzipByteArray(XXTEA.decrypt(body, token));
            return raw == null ? null : new String(raw, StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
