/*
 * Fills the injected fields of an OfferPurchaser from five providers: error reporting, app
 * settings, the rating guard, the playback manager and the HTTP client. The create factory and the
 * constructor only store the providers, and no dependency is obtained until injectMembers runs.
 * That method calls each provider's get once per target and writes the result straight into the
 * target's package-visible fields.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OfferPurchaserInjector implements MembersInjector<OfferPurchaser> {
  private final Provider<ErrorReporter> errorHandlerProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<RatingGuard> ratingGuardProvider;
  private final Provider<PlaybackManager> playbackManagerProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  public OfferPurchaserInjector(Provider<ErrorReporter> errorHandlerProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<OkHttpClient> httpClientProvider) {  
    // These asserts take effect only when JVM assertions are enabled; otherwise a null provider is
    // stored and fails later, inside injectMembers.
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert ratingGuardProvider != null;
    this.ratingGuardProvider = ratingGuardProvider;
    assert playbackManagerProvider != null;
    this.playbackManagerProvider = playbackManagerProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<OfferPurchaser> create(Provider<ErrorReporter> errorHandlerProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<OkHttpClient> httpClientProvider) {  
    return new OfferPurchaserInjector(errorHandlerProvider,
        settingsProvider,
        ratingGuardProvider,
        playbackManagerProvider,
        httpClientProvider);
  }

  @Override
  public void injectMembers(OfferPurchaser instance) {  
    // A null target is rejected before any provider is asked for a value, so no provider runs for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get runs on every injection; whether instances are shared between targets depends on
    // how each provider is bound.
    instance.errorHandler = errorHandlerProvider.get();
    instance.settings = settingsProvider.get();
    instance.ratingGuard = ratingGuardProvider.get();
    instance.playbackManager = playbackManagerProvider.get();
    instance.httpClient = httpClientProvider.get();
  }
}
