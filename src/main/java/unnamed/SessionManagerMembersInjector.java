package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills SessionManager.config and httpClient straight from the two providers. Both fields are
 * assigned directly, so they must stay visible to this package.
 */
public final class SessionManagerMembersInjector implements MembersInjector<SessionManager> {
  private final Provider<com.zalbevo.cubigo.utils.AppSettings> utils;
  private final Provider<OkHttpClient> client;
  
  public SessionManagerMembersInjector(Provider<com.zalbevo.cubigo.utils.AppSettings> utils,
      Provider<OkHttpClient> client) {  
    assert utils != null;
    this.utils = utils;
    assert client != null;
    this.client = client;
  }

  public static MembersInjector<SessionManager> create(Provider<com.zalbevo.cubigo.utils.AppSettings> utils,
      Provider<OkHttpClient> client) {  
    return new SessionManagerMembersInjector(utils, client);
  }

  @Override
  public void injectMembers(SessionManager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both providers are read on every call, so injecting the same instance again replaces both
    // fields.
    instance.config = utils.get();  
    instance.httpClient = client.get();  
  }
}
