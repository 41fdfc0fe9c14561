package com.zalbevo.cubigo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalbevo.cubigo.misc.AppServices;
import com.zalbevo.cubigo.utils.AppSettings;

import java.util.concurrent.Callable;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the middleware stand-in on loopback and points the app's AppSettings at it, as a run of
 * the app against that server does. Background work is waited for by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MiddlewareServer middleware;
    protected AppSettings settings;

    @Before
    public void startMiddleware() throws Exception {
        middleware = new MiddlewareServer();
        middleware.start();
        settings = new AppServices().getUtils();
        settings.apiUrl = middleware.getApiUrl();
        settings.baseUrl = middleware.getBaseUrl();
    }

    @After
    public void stopMiddleware() throws Exception {
        middleware.stop();
    }

    /** Idles the main looper until the condition holds; fails after 10 seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
