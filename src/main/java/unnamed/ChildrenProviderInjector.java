package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

/**
 * a() rejects a null instance, then fills session, config and httpClient, each from its own
 * provider on every call.
 */
public final class ChildrenProviderInjector implements vd<ChildrenProvider> {
  private final vx<ErrorReporter> sessionProvider;
  private final vx<AppSettings> configProvider;
  private final vx<HttpClient> httpClientProvider;

  public ChildrenProviderInjector(
      vx<ErrorReporter> sessionProvider,
      vx<AppSettings> configProvider,
      vx<HttpClient> httpClientProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static vd<ChildrenProvider> create(
      vx<ErrorReporter> sessionProvider,
      vx<AppSettings> configProvider,
      vx<HttpClient> httpClientProvider) {
    return new ChildrenProviderInjector(sessionProvider, configProvider, httpClientProvider);
  }

  @Override
  public void a(ChildrenProvider instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.session = sessionProvider.b();
    instance.config = configProvider.b();
    instance.httpClient = httpClientProvider.b();
  }
}
