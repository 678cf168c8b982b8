package stubs.server.reader;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Base of the reader's stand-in servers: a JDK HttpServer bound to 127.0.0.1 on a fixed port,
 * started once (start() is idempotent), with the request and response helpers they share.
 */
public abstract class HttpStandIn {
    protected static final Gson GSON = new Gson();

    private final int mPort;
    private HttpServer mServer;

    HttpStandIn(int port) {
        mPort = port;
    }

    public synchronized void start() {
        if (mServer != null) {
            return;
        }
        stubs.server.Ports.claim(mPort, this::stop);
        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + mPort + " is taken", e);
        }
        mServer.createContext("/", ex -> {
            try {
                handle(ex, ex.getRequestURI().getPath(), params(ex.getRequestURI().getRawQuery()));
            } catch (RuntimeException e) {
                send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                ex.close();
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** "http://127.0.0.1:<port>" */
    public String address() {
        return "http://127.0.0.1:" + mPort;
    }

    protected abstract void handle(HttpExchange ex, String path, Map<String, String> params) throws IOException;

    /** Query parameters, decoded, in request order. */
    public static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            params.put(decode(key), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return params;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static void sendJson(HttpExchange ex, Object obj) throws IOException {
        send(ex, 200, GSON.toJson(obj).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** A plain one-colour PNG, the colour taken from the name (covers and banners). */
    static void sendPlaceholderPng(HttpExchange ex, String name) throws IOException {
        BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 90, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, out.toByteArray(), "image/png");
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data file of stubs/server/data/reader. */
    static String data(String name) {
        try (InputStream in = HttpStandIn.class.getResourceAsStream("/reader/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
