/*
 * Holds one MallServer per test class in static state: start must run before stop, and start
 * publishes the server's address through the mall.server system property. await drains the
 * Robolectric main looper in a loop so that replies posted back from worker threads are delivered
 * before the condition is checked.
 */
package support;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stub.server.MallServer;

/** The replacement server for a test class, and waiting for replies that come from other threads. */
public final class Stub {

    private static MallServer server;

    /** Starts a fresh server on a free port of this machine and points AppConfig at it (@BeforeClass). */
    public static MallServer start() throws Exception {
        server = new MallServer(0).start();
        System.setProperty("mall.server", server.getAddress());
        return server;
    }

    /** @AfterClass */
    public static void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The deadline is checked only after the condition fails, so a condition met on the
            // last pass still passes; polling sleeps 10 ms between drains.
            Thread.sleep(10);
        }
    }
}
