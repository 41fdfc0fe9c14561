package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills the injectable fields of an OfferPurchaser from one provider each, calling each provider
 * once per injectMembers.
 */
public final class OfferPurchaserInjector implements MembersInjector<OfferPurchaser> {
  private final Provider<ErrorReporter> errorHandlerProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<RatingGuard> lifecycleProvider;
  private final Provider<PlaybackManager> contextProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  public OfferPurchaserInjector(Provider<ErrorReporter> errorHandlerProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RatingGuard> lifecycleProvider,
      Provider<PlaybackManager> contextProvider,
      Provider<OkHttpClient> httpClientProvider) {  
    // These asserts only run with assertions enabled; otherwise a null provider is stored and
    // fails later, inside injectMembers.
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert lifecycleProvider != null;
    this.lifecycleProvider = lifecycleProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<OfferPurchaser> create(Provider<ErrorReporter> errorHandlerProvider,
      Provider<AppSettings> settingsProvider,
      Provider<RatingGuard> lifecycleProvider,
      Provider<PlaybackManager> contextProvider,
      Provider<OkHttpClient> httpClientProvider) {  
    return new OfferPurchaserInjector(errorHandlerProvider,
        settingsProvider,
        lifecycleProvider,
        contextProvider,
        httpClientProvider);
  }

  @Override
  public void injectMembers(OfferPurchaser instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.errorHandler = errorHandlerProvider.get();
    instance.settings = settingsProvider.get();
    // Provider and field names differ here: lifecycleProvider fills purchaseChecker, and
    // contextProvider fills productPlayer.
    instance.purchaseChecker = lifecycleProvider.get();
    instance.productPlayer = contextProvider.get();
    instance.httpClient = httpClientProvider.get();
  }
}
