package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * a() rejects a null instance, then fills session, config and httpClient, each from its own
 * provider on every call.
 */
public final class ChildrenProviderInjector implements MembersInjector<ChildrenProvider> {
  private final Provider<ErrorReporter> sessionProvider;
  private final Provider<AppSettings> configProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  public ChildrenProviderInjector(
      Provider<ErrorReporter> sessionProvider,
      Provider<AppSettings> configProvider,
      Provider<OkHttpClient> httpClientProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<ChildrenProvider> create(
      Provider<ErrorReporter> sessionProvider,
      Provider<AppSettings> configProvider,
      Provider<OkHttpClient> httpClientProvider) {
    return new ChildrenProviderInjector(sessionProvider, configProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(ChildrenProvider instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = sessionProvider.get();
    instance.config = configProvider.get();
    instance.httpClient = httpClientProvider.get();
  }
}
