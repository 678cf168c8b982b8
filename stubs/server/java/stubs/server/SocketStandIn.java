package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's socket stand-ins (command server "ZFWL", chat server "ZPTT"): a plain TCP
 * listener on 127.0.0.1 and a fixed port, started once (start() is idempotent). Both protocols
 * frame as tag(4) | length of the rest (4, little-endian) | rest; onFrame gets the rest.
 */
public abstract class SocketStandIn {

    private final int mPort;
    private final String mTag;
    private ServerSocket mServer;
    private final List<Conn> mConns = new CopyOnWriteArrayList<Conn>();

    protected SocketStandIn(int port, String tag) {
        mPort = port;
        mTag = tag;
    }

    public synchronized void start() {
        if (mServer != null) {
            return;
        }
        Ports.claim(mPort, this::stop);
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort));
        } catch (IOException e) {
            throw new IllegalStateException("port " + mPort + " is taken", e);
        }
        mServer = server;
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    mConns.add(c);
                    daemon(() -> read(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Closes the listener and every connection; the state stays. */
    public synchronized void stop() {
        if (mServer != null) {
            try {
                mServer.close();
            } catch (IOException ignored) {
            }
            mServer = null;
        }
        for (Conn c : mConns) {
            c.close();
        }
    }

    private void read(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                if (!mTag.equals(new String(head, 0, 4, StandardCharsets.US_ASCII))) {
                    break;
                }
                byte[] rest = new byte[le(head).getInt(4)];
                in.readFully(rest);
                onFrame(c, le(rest));
            }
        } catch (IOException | RuntimeException e) {
            // connection ended or frame unreadable
        } finally {
            c.close();
            mConns.remove(c);
            onClosed(c);
        }
    }

    /** rest: the frame after tag and length, little-endian, positioned at its start. */
    protected abstract void onFrame(Conn c, ByteBuffer rest) throws IOException;

    protected void onClosed(Conn c) {
    }

    protected static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** tag | length | head | body, little-endian. */
    protected static byte[] frame(String tag, byte[] head, byte[] body) {
        ByteBuffer bb = le(new byte[8 + head.length + body.length]);
        bb.put(tag.getBytes(StandardCharsets.US_ASCII)).putInt(head.length + body.length).put(head).put(body);
        return bb.array();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        t.start();
    }

    /** One client connection; user is the id it signed in with (0 before). */
    public static class Conn {
        public final Socket socket;
        public volatile int user;

        Conn(Socket socket) {
            this.socket = socket;
        }

        public synchronized void write(byte[] frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
