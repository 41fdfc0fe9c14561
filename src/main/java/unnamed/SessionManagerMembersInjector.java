/*
 * Fills a SessionManager's config and httpClient fields from two providers. AppComponent passes
 * its scoped settings and client providers, so each manager injected by one component gets that
 * component's shared instances. A null target raises NullPointerException before either provider
 * is called. The providers are read only inside injectMembers, so constructing this injector
 * creates nothing.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class SessionManagerMembersInjector implements MembersInjector<SessionManager> {
  private final Provider<com.zalbevo.cubigo.utils.AppSettings> configProvider;
  private final Provider<OkHttpClient> httpClientProvider;
  
  public SessionManagerMembersInjector(Provider<com.zalbevo.cubigo.utils.AppSettings> configProvider,
      Provider<OkHttpClient> httpClientProvider) {  
    assert configProvider != null;
    this.configProvider = configProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<SessionManager> create(Provider<com.zalbevo.cubigo.utils.AppSettings> configProvider,
      Provider<OkHttpClient> httpClientProvider) {  
    return new SessionManagerMembersInjector(configProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(SessionManager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.config = configProvider.get();  
    instance.httpClient = httpClientProvider.get();  
  }
}
