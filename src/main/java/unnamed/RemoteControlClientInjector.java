/*
 * Fills the seven injected fields of a RemoteControlClient: error reporting, settings, the rating
 * guard, the services provider, the SSL socket source, the HTTP client and the event bus. The
 * constructor and create only keep the providers. injectMembers then calls each provider's get
 * once per target and assigns the result to the matching package-visible field, in the order the
 * fields are declared here.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.TrustedSslProvider;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;

public final class RemoteControlClientInjector implements MembersInjector<RemoteControlClient> {
  private final Provider<ErrorReporter> errorHandlerProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<RatingGuard> ratingGuardProvider;
  private final Provider<ServicesProvider> servicesProviderProvider;
  private final Provider<TrustedSslProvider> trustedSslProviderProvider;
  private final Provider<OkHttpClient> httpClientProvider;
  private final Provider<EventBus> eventBusProvider;

  public RemoteControlClientInjector(Provider<ErrorReporter> errorHandlerProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<ServicesProvider> servicesProviderProvider,
      Provider<TrustedSslProvider> trustedSslProviderProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<EventBus> eventBusProvider) {  
    // These null checks depend on JVM assertions being enabled; without them, a null provider
    // surfaces only when injectMembers calls it.
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert ratingGuardProvider != null;
    this.ratingGuardProvider = ratingGuardProvider;
    assert servicesProviderProvider != null;
    this.servicesProviderProvider = servicesProviderProvider;
    assert trustedSslProviderProvider != null;
    this.trustedSslProviderProvider = trustedSslProviderProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * A static factory equivalent to the constructor, returned as the MembersInjector interface.
   */
  public static MembersInjector<RemoteControlClient> create(Provider<ErrorReporter> errorHandlerProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<ServicesProvider> servicesProviderProvider,
      Provider<TrustedSslProvider> trustedSslProviderProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<EventBus> eventBusProvider) {  
    return new RemoteControlClientInjector(errorHandlerProvider,
        settingsProvider,
        ratingGuardProvider,
        servicesProviderProvider,
        trustedSslProviderProvider,
        httpClientProvider,
        eventBusProvider);
  }

  @Override
  public void injectMembers(RemoteControlClient instance) {  
    // A null target is rejected before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get runs on every injection; whether instances are shared depends on how each provider
    // is bound.
    instance.errorHandler = errorHandlerProvider.get();
    instance.settings = settingsProvider.get();
    instance.ratingGuard = ratingGuardProvider.get();
    instance.servicesProvider = servicesProviderProvider.get();
    instance.trustedSslProvider = trustedSslProviderProvider.get();
    instance.httpClient = httpClientProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
