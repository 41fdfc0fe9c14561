/*
 * Receives a session id with its expiry, or an error code with context.
 */
package unnamed;

import java.util.Map;

public interface SessionCallback {

    void onSuccess(String sessionId, String expiresAt);
    void onError(int errorCode, Map<String, Object> response, String login, String password);

}
