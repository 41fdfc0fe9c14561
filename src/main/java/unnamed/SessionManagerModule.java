/*
 * Returns a new SessionManager per call; the scoped provider keeps the first.
 */
package unnamed;

public class SessionManagerModule {

    public SessionManagerModule() {
    }

    SessionManager provideSessionManager() {
        return new SessionManager();
    }
}
