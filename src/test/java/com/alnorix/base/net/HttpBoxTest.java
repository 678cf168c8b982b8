package com.alnorix.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnorix.base.io.IOUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpBoxTest {

    private HttpServer server;
    private String base;

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().add("X-Server", "local");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            String sent = new String(IOUtils.readStreamToBytes(ex.getRequestBody()), "UTF-8");
            reply(ex, "POST".equals(ex.getRequestMethod()) ? 201 : 200, ex.getRequestMethod() + "|"
                    + ex.getRequestHeaders().getFirst("X-Token") + "|"
                    + ex.getRequestHeaders().getFirst("Content-Type") + "|" + sent);
        });
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", base + "/echo");
            reply(ex, 302, "");
        });
        server.createContext("/loop", ex -> {
            ex.getResponseHeaders().add("Location", base + "/loop");
            reply(ex, 307, "");
        });
        server.createContext("/missing", ex -> reply(ex, 404, "nope"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String body(HttpBox box) {
        return IOUtils.readStreamToStr(box.getRespStream(), "UTF-8");
    }

    @Test
    public void getAndPostSendHeadersAndReadStatusAndBody() {
        HttpBox box = new HttpBox();
        box.setReqCommonHeader("X-Token", "abc");
        box.reqGet(base + "/echo?q=1");
        assertEquals(200, box.connect());
        assertEquals("local", box.getRespHeader("X-Server"));
        assertEquals("GET|abc|null|", body(box));
        box.close();

        box.reqPostStr(base + "/echo", "书 body");
        assertEquals(201, box.connect());
        assertEquals("POST|abc|text/plain;charset=UTF-8|书 body", body(box));

        box.reqPostForm(base + "/echo", Map.of("k", "a b&c"));
        assertEquals(201, box.connect());
        assertEquals("POST|abc|application/x-www-form-urlencoded|k=a+b%26c", body(box));
        box.close();
        assertNull(box.getRespHeader("X-Server"));
    }

    @Test
    public void redirectsErrorStatusesAndFailuresGiveTheirCodes() throws IOException {
        HttpBox box = new HttpBox();
        box.reqGet(base + "/moved");
        assertEquals(200, box.connect());
        assertEquals("GET|null|null|", body(box));

        box.setMaxNumRedirect(2);
        box.reqGet(base + "/loop");
        assertEquals(HttpBox.ERR_REDIRECT, box.connect());

        box.reqGet(base + "/missing");
        assertEquals(HttpBox.CODE_ERR_NOT_FOUND, box.connect());
        assertNull(box.getRespStream());

        int freePort;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            freePort = s.getLocalPort();
        }
        box.reqGet("http://127.0.0.1:" + freePort + "/");
        assertEquals(HttpBox.ERR_CONNECT, box.connect());

        box.reqGet("ftp://127.0.0.1/file");
        assertEquals(HttpBox.ERR_PROTOCOL, box.connect());
        box.reqGet("no url");
        assertEquals(HttpBox.ERR_PROTOCOL, box.connect());
    }
}
