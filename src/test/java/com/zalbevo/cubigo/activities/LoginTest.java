/*
 * Robolectric tests that drive LoginActivity against the middleware test server set up by
 * AppTestBase. They check which requests reach that server, which dialogs and toasts appear, and
 * which activity is started next. The helpers start the activity, fill in and submit the form, and
 * wait for asynchronous outcomes, because the click's work finishes off the main thread. Tests
 * share the base class's settings object and request log, so each one sets stored credentials,
 * terms or expiry before starting the activity. The terms test runs three screens in a chain:
 * login, then terms, then login again with the intent the terms screen handed back.
 */
package com.zalbevo.cubigo.activities;

import com.zalbevo.cubigo.AppTestBase;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubiplayer.CubiPlayer;
import com.zalbevo.cubigo.utils.JsonMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebViewClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    /**
     * Robolectric's application; its shadow records activities started from any context of it, so
     * nextStarted can read the queue here instead of from one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start and resume; a null intent is a plain
     * launch, while the terms test passes the intent it was handed back.
     */
    private LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Each call builds a fresh activity, so state from an earlier submit in the same test does not
     * carry over; the result may still be in flight when this returns.
     */
    private LoginActivity submit(String user, String pass) {
        LoginActivity login = start(null);
        login.loginUserName.setText(user);
        login.loginPassword.setText(pass);
        login.loginButton.performClick();
        return login;
    }

    /**
     * Peeking leaves the intent queued so waitFor can poll; getNextStartedActivity then removes
     * it, so the next call waits for the following start, which the terms test relies on.
     */
    private Intent nextStarted() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * With null this waits for any dialog; with the dialog on screen it waits for a newer one,
     * which is how the retry test knows the second attempt has been answered.
     */
    private AlertDialog dialogAfter(final AlertDialog previous) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstStartShowsFormAndEmptyFieldShowsError() throws Exception {
        // A blank password is caught by the form itself: the error dialog appears and the form
        // stays up.
        LoginActivity login = submit("demo", "");
        assertEquals(View.VISIBLE, login.loginScreen.getVisibility());
        assertEquals(View.GONE, login.splashScreen.getVisibility());
        AlertDialog dialog = dialogAfter(null);
        assertEquals(login.getString(R.string.message_loginform_incomplete), shadowOf(dialog).getMessage());
        // An empty request log proves the check runs before any network call.
        assertTrue(middleware.requests().isEmpty());
    }

    @Test
    public void wrongPasswordShowsMiddlewareErrorAndRetryResendsThatAttempt() throws Exception {
        // The server's own error text is shown unchanged under the middleware-error title.
        LoginActivity login = submit("demo", "wrong");
        AlertDialog dialog = dialogAfter(null);
        assertEquals(login.getString(R.string.message_title_middleware_error), shadowOf(dialog).getTitle());
        assertEquals("Wrong login or password", shadowOf(dialog).getMessage());
        // The field is corrected before retry, yet the retry fails again with no session and no
        // next activity, so retry resends the values of the failed attempt instead of reading the
        // form again.
        login.loginPassword.setText("demo1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogAfter(dialog);
        assertEquals(2, count("POST /json/api/authenticate"));
        // No logged request line contains the password parameter, so the app's login does not put
        // it in the query the way this file's direct GET calls do.
        assertEquals(0, count("password="));
        assertEquals("", settings.sessionToken);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedDeviceRegistrationBlocksLogin() throws Exception {
        // Logs in directly over HTTP to take a session for the demo account, so that extra devices
        // can be registered before the app tries.
        OkHttpClient http = new OkHttpClient();
        String session = new JSONObject(http.newCall(new Request.Builder().url(settings.apiUrl
                + "/authenticate?login=demo&password=demo1234").build()).execute().body().string()).getString("session_id");
        // Three registrations with other device ids, each response closed to release its
        // connection, bring the account to the server's limit.
        for (int i = 0; i < 3; i++) {
            http.newCall(new Request.Builder().url(settings.apiUrl + "/register_device?device_profile_name=Android&device_uuid=other"
                    + i + "&session_id=" + session).build()).execute().close();
        }
        // The app's own registration is now refused, and the refusal message from the server is
        // shown.
        submit("demo", "demo1234");
        assertEquals("No more than 5 devices can be registered", shadowOf(dialogAfter(null)).getMessage());
        assertEquals("", settings.sessionToken);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginRegistersDeviceAndAcceptedTermsLeadToMainWithRememberedSession() throws Exception {
        // Remember-me is switched on so the session is kept; the second LoginActivity below
        // depends on it.
        LoginActivity login = start(null);
        login.loginRememberMeSwitch.setChecked(true);
        login.loginUserName.setText("demo");
        login.loginPassword.setText("demo1234");
        login.loginButton.performClick();
        // Terms are not accepted yet, so a successful login opens the terms screen first.
        Intent terms = nextStarted();
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        // Exactly one registration was made, with the device identity derived from the activity
        // and build number and the token login just saved.
        assertEquals(1, count("/register_device?device_profile_name=Android&device_uuid="
                + CubiPlayer.getDeviceIdentity(login, settings.buildNumber) + "&session_id="
                + settings.sessionToken));
        assertFalse(login.isFinishing());

        // The terms screen is built from the intent login started, as the system would.
        TermsAndConditionsActivity tc = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
        WebViewClient client = shadowOf(tc.tcWebView).getWebViewClient();
        // The WebView callbacks are called directly: the spinner shows while the page loads and
        // hides when it finishes.
        client.onPageStarted(tc.tcWebView, "http://provider.example/termat.html", null);
        assertEquals(View.VISIBLE, tc.tcScreenSpinner.getVisibility());
        client.onPageFinished(tc.tcWebView, "http://provider.example/termat.html");
        assertEquals(View.GONE, tc.tcScreenSpinner.getVisibility());
        // Accepting stores the flag in the preferences file named after the package.
        tc.tcAcceptButton.performClick();
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0)
                .getBoolean("com.zalbevo.cubigo.useracceptedtermsandconditions", false));

        // The new login instance finds the remembered session: splash instead of form, one
        // services call with that token, then main. The authenticate count stays at one, so no
        // second login happens.
        LoginActivity again = start(nextStarted());
        assertEquals(View.VISIBLE, again.splashScreen.getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, count("/services?session_id=" + settings.sessionToken));
        assertEquals(1, count("/authenticate"));
        // The session callback starts main, then finishes, off the main thread.
        waitFor(() -> again.isFinishing());

        // Opened again once accepted, the terms screen hands over to login and closes.
        TermsAndConditionsActivity skipped = Robolectric.buildActivity(TermsAndConditionsActivity.class, terms).setup().get();
        // With the flag set, a terms screen opened again hands over to login at once and finishes.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void storedSessionExpiredShowsFormAndRejectedReauthenticates() throws Exception {
        // Stored credentials, remember-me and accepted terms, with an expiry far in the past: the
        // form shows and no request is made.
        settings.rememberUser = true;
        settings.acceptedTerms = true;
        settings.username = "demo";
        settings.password = "demo1234";
        settings.sessionToken = "stale";
        settings.sessionExpiresAt = "2000-01-01T00:00:00Z";
        LoginActivity expired = start(null);
        assertEquals(View.VISIBLE, expired.loginScreen.getVisibility());
        assertTrue(middleware.requests().isEmpty());
        // An expiry is read with its offset: an hour ago at +02:00 has passed.
        SimpleDateFormat plusTwo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+02:00'", Locale.US);
        plusTwo.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        settings.sessionExpiresAt = plusTwo.format(new Date(System.currentTimeMillis() - 3600000));
        assertEquals(View.VISIBLE, start(null).loginScreen.getVisibility());

        // A far-future expiry makes the stored token count as valid. The server rejects it on the
        // one services call, so the app authenticates once with the stored credentials and
        // replaces the token.
        settings.sessionExpiresAt = "2999-01-01T00:00:00+01:00";
        start(null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, count("/services?session_id=stale"));
        assertEquals(1, count("POST /json/api/authenticate"));
        assertFalse(settings.sessionToken.equals("stale"));
    }

    @Test
    public void networkLossShowsToast() throws Exception {
        start(null);
        // The shadow reports no active network, and the broadcast reaches the receiver the started
        // activity holds.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The toast is posted asynchronously, so the test waits for it before reading its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.network_connection_lost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorEventsShowOneDialogAtATime() throws Exception {
        // The error reporter shows at most one dialog at a time.
        LoginActivity login = start(null);
        login.errorReporter.postNetworkError();
        AlertDialog network = dialogAfter(null);
        assertEquals(login.getString(R.string.message_net_not_avail), shadowOf(network).getMessage());
        // Posted while the network dialog is open, this error does not replace it: the identity
        // check below shows the same dialog is still the latest.
        login.errorReporter.postError("Title", "Other");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == network);
        network.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !network.isShowing());
        // JsonMapper turns the JSON into the map the reporter reads; the first entry of
        // error.messages becomes the dialog text.
        login.errorReporter.postResponseError(JsonMapper.toMap(new JSONObject(
                "{\"error\":{\"code\":7,\"messages\":[\"Server says no\"]}}")));
        // The dialog after the network one is the middleware error, not the one posted while the
        // network dialog was open.
        AlertDialog middlewareError = dialogAfter(network);
        assertEquals(login.getString(R.string.message_title_middleware_error), shadowOf(middlewareError).getTitle());
        assertEquals("Server says no", shadowOf(middlewareError).getMessage());
    }
}
