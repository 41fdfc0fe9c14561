package com.zalbevo.cubigo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.zalbevo.cubigo.activities.LoginActivity;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.misc.AppServices;
import com.zalbevo.cubigo.utils.AppSettings;

import java.util.concurrent.Callable;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        settings = new AppServices().getSettings();
        settings.apiUrl = middleware.getApiUrl();
        settings.baseUrl = middleware.getBaseUrl();
    }

    @After
    public void stopMiddleware() throws Exception {
        // Calls still under way (a chain of deletes, say) finish against this test's server.
        waitForCalls();
        middleware.stop();
        // MainActivity.onDestroy would end the push link's reconnect loop; tests leave it alive.
        java.lang.reflect.Field client = unnamed.AppComponent.class.getDeclaredField("remoteControlClientProvider");
        client.setAccessible(true);
        ((unnamed.RemoteControlClient) ((javax.inject.Provider<?>) client.get(com.zalbevo.cubigo.application.CubiGO.getAppComponent())).get()).reconnectEnabled = false;
        // The app posts on EventBus.getDefault(), which outlives the test in its sandbox: the next
        // test's app gets a new one, so the activities left behind here hear none of its events.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Idles the main looper until the condition holds; fails after 60 seconds (a loaded machine is slow). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 60 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the app's HTTP calls are answered; what they post to the main looper runs at the next idle. */
    protected void waitForCalls() throws Exception {
        java.lang.reflect.Field http = unnamed.AppComponent.class.getDeclaredField("httpClientProvider");
        http.setAccessible(true);
        final okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ((javax.inject.Provider<?>) http.get(com.zalbevo.cubigo.application.CubiGO.getAppComponent())).get()).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }

    /** How many requests the middleware stand-in received whose line contains this text. */
    protected int count(String call) {
        int n = 0;
        for (String request : middleware.requests()) {
            n += request.contains(call) ? 1 : 0;
        }
        return n;
    }

    /** Taps the anchor; returns the entries of the popup menu it opens. */
    protected ViewGroup popupOf(View anchor) throws Exception {
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        anchor.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_container);
    }

    /** The main screen's tab host, once the tabs of its services are set up. */
    protected TabHost tabsOf(MainActivity main) throws Exception {
        final TabHost tabs = (TabHost) main.findViewById(R.id.tab_host);
        waitFor(() -> tabs.getTabWidget() != null && tabs.getTabWidget().getTabCount() > 0);
        return tabs;
    }

    /** Logs in as demo through the login form (terms already accepted) and starts the main screen it opens. */
    protected MainActivity openMainScreen() throws Exception {
        settings.acceptedTerms = true;
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.findViewById(R.id.login_screen).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.login_user_name)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo1234");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
