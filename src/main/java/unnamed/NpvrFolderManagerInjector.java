/*
 * Dagger members injector for NpvrFolderManager, combining an injector for the ChildrenProvider
 * fields with providers for its error reporter, HTTP client, services provider and settings.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Fills an NpvrFolderManager's fields. The fields it inherits from ChildrenProvider are set by the
 * supertype injector, and the four NpvrFolderManager fields are set afterwards.
 */
public final class NpvrFolderManagerInjector implements MembersInjector<NpvrFolderManager> {
    /**
     * Fills the fields NpvrFolderManager inherits from ChildrenProvider; it receives the same
     * instance.
     */
    private final MembersInjector<ChildrenProvider> supertypeInjector;
    /**
     * Supplies the ErrorReporter stored in the errorHandler field.
     */
    private final Provider<ErrorReporter> errorHandlerProvider;
    private final Provider<OkHttpClient> httpClientProvider;
    private final Provider<ServicesProvider> servicesProviderProvider;
    private final Provider<AppSettings> settingsProvider;

    public NpvrFolderManagerInjector(MembersInjector<ChildrenProvider> supertypeInjector,
        Provider<ErrorReporter> errorHandlerProvider,
        Provider<OkHttpClient> httpClientProvider,
        Provider<ServicesProvider> servicesProviderProvider,
        Provider<AppSettings> settingsProvider) {  
        // These asserts run only when assertions are enabled; without them a null argument fails
        // only once injectMembers uses it.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert errorHandlerProvider != null;
        this.errorHandlerProvider = errorHandlerProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert servicesProviderProvider != null;
        this.servicesProviderProvider = servicesProviderProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Static factory taking the arguments in constructor order, the supertype injector first.
     */
    public static MembersInjector<NpvrFolderManager> create(MembersInjector<ChildrenProvider> supertypeInjector,
        Provider<ErrorReporter> errorHandlerProvider,
        Provider<OkHttpClient> httpClientProvider,
        Provider<ServicesProvider> servicesProviderProvider,
        Provider<AppSettings> settingsProvider) {  
        return new NpvrFolderManagerInjector(supertypeInjector, errorHandlerProvider, httpClientProvider, servicesProviderProvider, settingsProvider);
    }

    @Override 
    public void injectMembers(NpvrFolderManager instance) {
        // A null instance is rejected before the supertype injector or any provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The inherited members are injected first, so the NpvrFolderManager's own fields are always
        // written last.
        supertypeInjector.injectMembers(instance);
    
        // Each provider is asked once per call, so injecting again can replace these fields with
        // new objects if the provider returns new ones.
        instance.errorHandler = errorHandlerProvider.get();
        instance.httpClient = httpClientProvider.get();
        instance.servicesProvider = servicesProviderProvider.get();
        instance.settings = settingsProvider.get();
    }

}
