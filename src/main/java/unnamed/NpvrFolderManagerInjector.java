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
    private final MembersInjector<ChildrenProvider> supertypeInjector;
    private final Provider<ErrorReporter> errorHandlerProvider;
    private final Provider<OkHttpClient> httpClient3Provider;
    private final Provider<ServicesProvider> serviceInfoProvider;
    private final Provider<AppSettings> session2Provider;

    public NpvrFolderManagerInjector(MembersInjector<ChildrenProvider> supertypeInjector,
        Provider<ErrorReporter> errorHandlerProvider,
        Provider<OkHttpClient> httpClient3Provider,
        Provider<ServicesProvider> serviceInfoProvider,
        Provider<AppSettings> session2Provider) {  
        // These asserts only run when assertions are enabled. Otherwise a null provider is stored
        // and fails on the first injection.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert errorHandlerProvider != null;
        this.errorHandlerProvider = errorHandlerProvider;
        assert httpClient3Provider != null;
        this.httpClient3Provider = httpClient3Provider;
        assert serviceInfoProvider != null;
        this.serviceInfoProvider = serviceInfoProvider;
        assert session2Provider != null;
        this.session2Provider = session2Provider;
    }

    public static MembersInjector<NpvrFolderManager> create(MembersInjector<ChildrenProvider> supertypeInjector,
        Provider<ErrorReporter> errorHandlerProvider,
        Provider<OkHttpClient> httpClient3Provider,
        Provider<ServicesProvider> serviceInfoProvider,
        Provider<AppSettings> session2Provider) {  
        return new NpvrFolderManagerInjector(supertypeInjector, errorHandlerProvider, httpClient3Provider, serviceInfoProvider, session2Provider);
    }

    @Override 
    public void injectMembers(NpvrFolderManager instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The inherited members are injected first, so the NpvrFolderManager's own fields are always
        // written last.
        supertypeInjector.injectMembers(instance);
    
        // get() is called again on every injection, so whether instances are shared depends on
        // each provider.
        instance.errorHandler = errorHandlerProvider.get();
        instance.httpClient3 = httpClient3Provider.get();
        instance.serviceInfo = serviceInfoProvider.get();
        instance.session2 = session2Provider.get();
    }

}
