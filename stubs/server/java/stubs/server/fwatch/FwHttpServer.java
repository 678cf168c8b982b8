package stubs.server.fwatch;

import stubs.server.Ports;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.chat.ChatServer;
import stubs.server.cmd.CmdServer;
import stubs.server.fwatch.FwState.Account;
import stubs.server.fwatch.FwState.Watch;

/**
 * Stand-in for the watch app's HTTP API (analysis fwatch.md §4.1-4.2): one handler for every path
 * of com.evletix.fwatch.utils.Domain (table in FwApi), on 127.0.0.1 at every port of Domain's
 * hosts. Pre-login calls: the seed is the RSA-decrypted header key-token (private key in
 * rsa_private_key.pem), body and answer hex(AES(JSON)) with it; session calls: the account whose
 * session seed decrypts the body, checked against the userid and token inside; set_head and
 * migu_upload: fields in headers (app_userid, token ...), body hex(AES(file)), heads served back
 * by GET; URL_TALK and URL_PAY: plain JSON. start() also starts the command and chat stand-ins and
 * hands them the seeds and tokens.
 */
public final class FwHttpServer {

    static final int PRE = 0;
    static final int USER = 1;
    static final int WATCH = 2;
    static final int PLAIN = 3;
    static final int HEAD = 4;

    static final FwState STATE = FwState.get();
    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
    /** Pages made on each GET: path to the page of the request's query. */
    private static final Map<String, Function<String, String>> PAGES = new HashMap<String, Function<String, String>>();
    private static final List<HttpServer> SERVERS = new ArrayList<HttpServer>();
    private static PrivateKey sKey;

    private FwHttpServer() {
    }

    interface Handler {
        JsonObject handle(Call c) throws Exception;
    }

    private static final class Route {
        final int scope;
        final Handler handler;

        Route(int scope, Handler handler) {
            this.scope = scope;
            this.handler = handler;
        }
    }

    /** One request: its JSON, the caller's account and the watch it names (watch_userid). */
    static final class Call {
        final JsonObject request;
        final Account user;
        final Watch watch;
        final String seed;
        final String host;
        byte[] image;

        Call(JsonObject request, Account user, String seed, String host) {
            this.request = request;
            this.user = user;
            this.seed = seed;
            this.host = host;
            this.watch = STATE.watches.get(intOf("watch_userid"));
        }

        int intOf(String key) {
            JsonElement e = request.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        }

        String stringOf(String key) {
            JsonElement e = request.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        JsonObject objectOf(String key) {
            JsonElement e = request.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonArray arrayOf(String key) {
            JsonElement e = request.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        /** The request without mobile, userid, token and watch_userid. */
        JsonObject rest() {
            JsonObject r = request.deepCopy();
            for (String k : new String[]{"mobile", "userid", "token", "watch_userid"}) {
                r.remove(k);
            }
            return r;
        }
    }

    static void on(int scope, String path, Handler handler) {
        ROUTES.put(path, new Route(scope, handler));
    }

    static void page(String path, Function<String, String> html) {
        PAGES.put(path, html);
    }

    /** Binds every port of PORTS (once; later calls do nothing). */
    public static synchronized void start() {
        if (!SERVERS.isEmpty()) {
            return;
        }
        FwApi.register();
        FwCareApi.register();
        CmdServer.get().seeds = STATE::seedOf;
        ChatServer.get().tokens = STATE::tokenOf;
        for (int port : PORTS) {
            Ports.claim(port, FwHttpServer::stop);
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", FwHttpServer::serve);
                server.start();
                SERVERS.add(server);
            } catch (IOException e) {
                stop();
                throw new IllegalStateException("port " + port + " is taken", e);
            }
        }
    }

    public static synchronized void stop() {
        for (HttpServer server : SERVERS) {
            server.stop(0);
        }
        SERVERS.clear();
    }

    /**
     * The ports of Domain's hosts: login, dev, acct, lbs, app, sptalk, course, habit, contacts, walk,
     * dub, temperature, message, wallet and ttkk, store, photo, yyapp, token; URL_PAY's; the
     * health pages' (help and week report); and URL_HELP's (the app's help page).
     */
    public static final int[] PORTS = {9700, 9029, 9031, 9101, 9032, 9030, 9100, 9300, 8088, 9301, 10005, 9081, 9085, 9020, 9086, 9089, 9790, 9104, 8989, 9022, 9060};

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                Function<String, String> page = PAGES.get(path);
                byte[] image;
                synchronized (STATE) {
                    image = page != null ? page.apply(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8) : STATE.images.get(path);
                }
                send(ex, image == null ? 404 : 200, image == null ? new byte[0] : image,
                        path.endsWith(".html") || path.endsWith(".htm") ? "text/html; charset=UTF-8" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
                return;
            }
            Route r = ROUTES.get(path);
            if (r == null) {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            Headers h = ex.getRequestHeaders();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String host = "http://" + h.getFirst("Host");
            Call c = null;
            if (r.scope == PLAIN) {
                c = new Call(JsonParser.parseString(body).getAsJsonObject(), null, null, host);
            } else if (r.scope == PRE) {
                String seed = new String(rsa(h.getFirst("key-token")), StandardCharsets.UTF_8);
                c = new Call(JsonParser.parseString(text(seed, body)).getAsJsonObject(), null, seed, host);
            } else if (r.scope == HEAD) {
                Account a = STATE.account(Integer.parseInt(h.getFirst("app_userid")));
                if (a != null && a.token != null && a.token.equals(h.getFirst("token"))) {
                    JsonObject q = new JsonObject();
                    for (String name : h.keySet()) {
                        q.addProperty(name.toLowerCase(), URLDecoder.decode(h.getFirst(name), "UTF-8"));
                    }
                    c = new Call(q, a, a.seed, host);
                    c.image = aes(Cipher.DECRYPT_MODE, a.seed, hex(body));
                }
            } else {
                // one process keeps its seed across logins: the account the request names, if its seed fits
                for (Account a : STATE.accounts.values()) {
                    JsonObject q = a.seed == null ? null : tryJson(a.seed, body);
                    if (q != null) {
                        c = new Call(q, a, a.seed, host);
                        if (c.intOf("userid") == a.userId) {
                            break;
                        }
                    }
                }
            }
            if (c == null) {
                send(ex, 403, new byte[0], "text/plain");
                return;
            }
            JsonObject answer;
            synchronized (STATE) {
                answer = dispatch(r, c);
            }
            byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
            send(ex, 200, c.seed == null ? json
                    : hex(aes(Cipher.ENCRYPT_MODE, c.seed, json)).getBytes(StandardCharsets.US_ASCII), "text/plain; charset=UTF-8");
        } catch (Exception e) {
            send(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    private static JsonObject dispatch(Route r, Call c) throws Exception {
        if ((r.scope == USER || r.scope == WATCH)
                && (c.intOf("userid") != c.user.userId || !c.user.token.equals(c.stringOf("token")))) {
            return fail(-1, "登录已失效，请重新登录");
        }
        if ((r.scope == WATCH || r.scope == HEAD && "watch".equals(c.stringOf("head_type")))
                && (c.watch == null || !c.watch.guardians.containsKey(c.user.userId))) {
            return fail(0, "未绑定该手表");
        }
        return r.handler.handle(c);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    // ---- answers ----

    static JsonObject ok() {
        return fail(1, null);
    }

    static JsonObject fail(int result, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        if (errMsg != null) {
            o.addProperty("errMsg", errMsg);
        }
        return o;
    }

    static JsonObject with(JsonObject o, String key, Object value) {
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(key, (Boolean) value);
        } else {
            o.addProperty(key, value == null ? null : value.toString());
        }
        return o;
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    // ---- crypto, as the app's AES and RSAUtil ----

    /** AES-128-CBC/PKCS#7, key and IV the seed's first 16 bytes. */
    static byte[] aes(int mode, String seed, byte[] data) throws GeneralSecurityException {
        byte[] key = seed.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 0, 16));
        return cipher.doFinal(data);
    }

    /** The text of hex(AES(text)) with seed. */
    static String text(String seed, String hex) throws GeneralSecurityException {
        return new String(aes(Cipher.DECRYPT_MODE, seed, hex(hex)), StandardCharsets.UTF_8);
    }

    /** The JSON object that body decrypts to with seed, or null when the seed is not the sender's. */
    private static JsonObject tryJson(String seed, String body) {
        try {
            JsonElement e = JsonParser.parseString(text(seed, body));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** RSA/ECB/PKCS1 with the private half of RSAUtil's key; the header is base64. */
    static synchronized byte[] rsa(String keyToken) throws GeneralSecurityException, IOException {
        if (sKey == null) {
            try (InputStream in = FwHttpServer.class.getResourceAsStream("/rsa_private_key.pem")) {
                String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
                sKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            }
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, sKey);
        return cipher.doFinal(Base64.getDecoder().decode(keyToken.trim()));
    }

    static byte[] hex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
