/*
 * Dagger members injector that gives a ProductPlayer the error reporter, settings and HTTP client
 * it uses to register and end product usage on the server.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class ProductPlayerInjector implements MembersInjector<ProductPlayer> {
    private final Provider<ErrorReporter> errorReporterProvider;
    private final Provider<AppSettings> settingsProvider;
    private final Provider<OkHttpClient> httpClientProvider;

    public ProductPlayerInjector(Provider<ErrorReporter> errorReporterProvider,
        Provider<AppSettings> settingsProvider,
        Provider<OkHttpClient> httpClientProvider) {  
        // Asserts run only with assertions enabled.
        assert errorReporterProvider != null;
        this.errorReporterProvider = errorReporterProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
    }

    /**
     * Static factory with the constructor's argument order: error reporter, settings, HTTP client.
     */
    public static MembersInjector<ProductPlayer> create(Provider<ErrorReporter> errorReporterProvider,
        Provider<AppSettings> settingsProvider,
        Provider<OkHttpClient> httpClientProvider) {  
        return new ProductPlayerInjector(errorReporterProvider, settingsProvider, httpClientProvider);
    }

    @Override 
    public void injectMembers(ProductPlayer instance) {
        // A null player is rejected before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
    
        // One instance is taken from each provider per call, in field order.
        instance.errorReporter = errorReporterProvider.get();
        instance.settings = settingsProvider.get();
        instance.httpClient = httpClientProvider.get();
    }

}
