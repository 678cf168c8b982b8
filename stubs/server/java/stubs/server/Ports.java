package stubs.server;

/**
 * One owner per port in the whole JVM. Robolectric loads these stand-ins once per sandbox (a test
 * class with another graphics mode gets its own), so a port may still be held by the same
 * stand-in from another sandbox: the owner from another class loader is told to stop before the port is bound again. The
 * owners are kept in the system properties (the one map that every class loader shares) as
 * Runnables that stop them.
 */
public final class Ports {

    private Ports() {
    }

    public static synchronized void claim(int port, Runnable stopper) {
        Object previous = System.getProperties().put("stubs.server.port." + port, stopper);
        if (previous instanceof Runnable
                && previous.getClass().getClassLoader() != stopper.getClass().getClassLoader()) {
            ((Runnable) previous).run();
        }
    }
}
