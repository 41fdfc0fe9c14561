/*
 * Dagger members injector for ChildrenProvider. It holds one provider per injected field and
 * copies their current values into the three package-private fields of an instance.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * injectMembers rejects a null instance, then fills errorReporter, settings and httpClient, each from its own
 * provider on every call.
 */
public final class ChildrenProviderInjector implements MembersInjector<ChildrenProvider> {
  private final Provider<ErrorReporter> errorReporterProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * The asserts check the providers only when JVM assertions are enabled; otherwise a null
   * provider is stored and fails later, inside injectMembers.
   */
  public ChildrenProviderInjector(
      Provider<ErrorReporter> errorReporterProvider,
      Provider<AppSettings> settingsProvider,
      Provider<OkHttpClient> httpClientProvider) {
    assert errorReporterProvider != null;
    this.errorReporterProvider = errorReporterProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  /**
   * Static factory so generated component code can build the injector without calling the
   * constructor directly.
   */
  public static MembersInjector<ChildrenProvider> create(
      Provider<ErrorReporter> errorReporterProvider,
      Provider<AppSettings> settingsProvider,
      Provider<OkHttpClient> httpClientProvider) {
    return new ChildrenProviderInjector(errorReporterProvider, settingsProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(ChildrenProvider instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.errorReporter = errorReporterProvider.get();
    instance.settings = settingsProvider.get();
    instance.httpClient = httpClientProvider.get();
  }
}
