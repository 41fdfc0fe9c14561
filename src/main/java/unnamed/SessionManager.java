/*
 * Signs a user in through a BackgroundTask subclass: it posts the login and password to the API's
 * authenticate endpoint, then uses the returned session id to register this device with a GET, and
 * reports the outcome to the SessionCallback set with setListener. It also judges a stored session
 * locally, from the token and expiry held in the settings object, and remotely, with an
 * asynchronous request to the services endpoint. Sign-in failures reach the listener with error
 * code 1 and session-check failures with code 0. Every report checks for a listener first, so with
 * none set, outcomes are dropped.
 */
package unnamed;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.BackgroundTask;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SessionManager {
    /**
     * Read only when the register URL is built, where String.format writes it as text, so it has
     * to be set before authenticate is called.
     */
    public String deviceUuid;

    /**
     * Neither config nor httpClient is assigned in this class, yet every request path reads them,
     * so they must hold values before any call.
     */
    AppSettings config;
    OkHttpClient httpClient;

    /**
     * The single receiver of every result; each callback reads this field when it fires, so
     * replacing it redirects results that have not arrived yet.
     */
    private SessionCallback listener;

    public SessionManager() {
        CubiGO.getAppComponent().inject(this);
    }

    /**
     * Sends a POST with the given form, or a GET when form is null, and blocks until the reply
     * arrives, so it must not run on Android's main thread. Returns the parsed map, or null when
     * url is null or the call throws; when it throws, the listener has already had error code 1
     * with the credentials before null comes back.
     */
    private Map<String, Object> executeRequest(String url, RequestBody form, String login, String password) {
        Map<String, Object> result = null;
        if (url != null) {
            Request request = new Request.Builder()
                    .url(url)
                    .method(form == null ? "GET" : "POST", form)
                    .tag(url)
                    .build();
            try {
                Response response = httpClient.newCall(request).execute();
                result = ContentHelper.parseResponse(response, SessionManager.class.getName());
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(1, null, login, password);
                }
                e.printStackTrace();
            }
        }
        return result;
    }

    private String getDeviceProfileName() {
        return "Android";
    }

    public void setListener(SessionCallback listener) {
        this.listener = listener;
    }

    /**
     * The outcome reaches the caller only through the listener, never as a return value.
     */
    public void authenticate(String login, String password) {
        new AuthenticateTask(login, password).execute();
    }

    private class AuthenticateTask extends BackgroundTask {
        private String login;
        private String password;
        private String sessionId;
        private String expiresAt;

        public AuthenticateTask(String login, String password) {
            this.login = login;
            this.password = password;
            this.sessionId = null;
            this.expiresAt = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onException(Exception e) {
            super.onException(e);
            if (listener != null) {
                listener.onError(1, null, login, password);
            }
        }

        @Override
        protected void onSuccess(Object o) {
            handleResult((Map<String, Object>) o);
        }

        /**
         * A null map produces no callback here; authenticateAndRegister returns null when encoding
         * fails or a request gives no map. From authenticateAndRegister, a map without an "error"
         * key is always the authenticate reply, so session_id and expires_at are read from it,
         * while any map with "error" goes to onError as it is.
         */
        protected void handleResult(Map<String, Object> map) {
            super.onSuccess(map);
            if (listener != null) {
                if (map != null) {
                    if (map.get("error") == null) {
                        listener.onSuccess(map.get("session_id").toString(), map.get("expires_at").toString());
                    } else {
                        listener.onError(1, map, login, password);
                    }
                }
            }
        }

        /**
         * Runs the two requests in order and returns one map: the authenticate reply when both
         * succeed or when authentication itself reports an error, the register reply when only
         * registration reports an error, and null in every other case.
         */
        public Map<String, Object> authenticateAndRegister() {
            // uwierzytelnianie
            String registerUrl;
            String accountUrl;
            String encodedLogin = null;
            try {
                encodedLogin = URLEncoder.encode(login, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String encodedPassword = null;
            try {
                encodedPassword = URLEncoder.encode(password, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // If either value failed to encode it stays null, so no request is sent and the method
            // returns null.
            if (encodedLogin != null && encodedPassword != null) {
                // The credentials go in a form body, kept out of the URL that servers and proxies log.
                accountUrl = String.format("%s/authenticate", config.apiUrl);
                // The logged URL carries only the encoded login; the password never appears in a
                // log line.
                Logger.log("AUTHENTICATE URL: " + String.format("%s/authenticate?login=%s", config.apiUrl, encodedLogin));
                Map<String, Object> accountResponse = executeRequest(accountUrl, new FormBody.Builder()
                        .addEncoded("login", encodedLogin).addEncoded("password", encodedPassword).build(), login, password);
                if (accountResponse != null) {
                    // An absent "error" key counts as success; the session id and expiry are kept
                    // in the task's fields and the session id is passed on to register_device.
                    if (accountResponse.get("error") == null) {
                        sessionId = accountResponse.get("session_id").toString();
                        expiresAt = accountResponse.get("expires_at").toString();

                        // rejestracja urzadzenia
                        registerUrl = String.format("%s/register_device?device_profile_name=%s&device_uuid=%s&session_id=%s", config.apiUrl, getDeviceProfileName(), deviceUuid, sessionId);
                        // The log line leaves out the session_id parameter that the real request
                        // carries.
                        Logger.log("REGISTER URL: " + String.format("%s/register_device?device_profile_name=%s&device_uuid=%s", config.apiUrl, getDeviceProfileName(), deviceUuid));
                        // A null form makes executeRequest send this request as a GET.
                        Map<String, Object> registerResponse = executeRequest(registerUrl, null, login, password);
                        if (registerResponse != null) {
                            // Success returns the authenticate reply rather than the register
                            // reply, because handleResult reads session_id and expires_at from it.
                            if (registerResponse.get("error") == null) {
                                return accountResponse;

                            } else {
                                return registerResponse;
                            }
                        }
                    } else {
                        return accountResponse;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onInterrupted(Exception e) {
            super.onInterrupted(e);
            if (listener != null) {
                listener.onError(1, null, login, password);
            }
        }

        @Override
        protected void onFinally() {
            super.onFinally();
        }

        @Override
        public Object call() {
            return authenticateAndRegister();
        }
    }

    /**
     * True when no token is stored, or when the stored expiry cannot be parsed, has passed, or
     * equals the current instant; only the local clock is checked, not the server.
     */
    public boolean isSessionInvalid() {
        return config.sessionToken.equals("") || !isExpiryInFuture(config.sessionExpiresAt);
    }

    public boolean isExpiryInFuture(String expiresAt) {
        // "Z" and an offset such as "+02:00" become RFC 822's "+0000" and "+0200", which the
        // pattern's Z reads on every API level (X only from API 24 on).
        expiresAt = expiresAt.replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        TimeZone gmtTime = TimeZone.getTimeZone("UTC");
        format.setTimeZone(gmtTime);
        Date date = null;
        try {
            date = format.parse(expiresAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that fails to parse, for example one with fractional seconds that the pattern
        // does not accept, gives false, so isSessionInvalid treats it as expired.
        return date != null ? new Date().before(date) : false;
    }

    /**
     * Asks the services endpoint without blocking whether the stored token still works; the reply
     * arrives on OkHttp's callback thread, not the caller's, so the listener must cope with that.
     * Any parsed reply without "error" counts as a live session and reports the stored token and
     * expiry, not values taken from the reply.
     */
    public void checkSession() {
        String url = String.format("%s/services?session_id=%s", config.apiUrl, config.sessionToken);

        // The token stays out of the log even though the request URL carries it.
        Logger.log("Check session URL: " + String.format("%s/services", config.apiUrl));

        Request request = new Request.Builder().url(url).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports code 0 with empty credentials, since no login is
                // involved in a session check.
                if (listener != null) {
                    listener.onError(0, null, "", "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A reply that parses to null triggers neither callback.
                Map<String, Object> sessionCheck = ContentHelper.parseResponse(response, SessionManager.class.getName());
                if (sessionCheck != null && listener != null) {
                    if (sessionCheck.get("error") == null) {
                        listener.onSuccess(config.sessionToken, config.sessionExpiresAt);
                    } else {
                        listener.onError(0, null, "", "");
                    }
                }
            }
        });
    }
}
