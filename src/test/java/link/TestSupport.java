package link;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import link.general.TotalApp;
import server.StubServer;

/** The one shared test helper: the server stand-in on this machine, and waiting for its answers on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in with its seed data on a free port and points the app at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0);
        TotalApp.setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (loopj posts its callbacks there from a worker thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the requests in flight come back (for screens whose answer shows no single sign to wait for). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
