/*
 * Exposes SessionManagerModule.provideSessionManager as a dagger Factory. Each get() builds a new
 * manager, and a null result becomes NullPointerException. AppComponent's ScopedProvider keeps the
 * first manager for its injectors.
 */
package unnamed;

import dagger.internal.Factory;

public final class SessionManagerFactory implements Factory<SessionManager> {
  private final SessionManagerModule module;
  
  public SessionManagerFactory(SessionManagerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SessionManager get() {  
    SessionManager provided = module.provideSessionManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SessionManager> create(SessionManagerModule module) {  
    return new SessionManagerFactory(module);
  }
}
