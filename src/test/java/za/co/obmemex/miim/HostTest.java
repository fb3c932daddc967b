package za.co.obmemex.miim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.FacebookSdk;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/**
 * Runs the replacement server (once) with every http:// request sent to it, and starts each test
 * signed out, as the stand-in sign-in's fresh preferences say.
 */
public abstract class HostTest {
    static HttpServer server;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = ReplacementServer.start(0, "stubs/server/data.json");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    /** Signs in through MainActivity, which fills miimapp.upd and opens Landing. */
    static Miim logIn() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.login.performClick();
        waitFor(main::isFinishing);
        return main.miimapp;
    }

    /** Runs the main looper while the network answers, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
