package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the four providers of ItemDataRouter. The radioProvider field holds a
 * RecommendationsProvider, and RADIO nodes are routed to it.
 */
public final class ItemDataRouterInjector implements MembersInjector<ItemDataRouter> {
    private final Provider<ChannelsProvider> tvProvider;
    private final Provider<ServicesProvider> servicesProvider;
    private final Provider<RecommendationsProvider> radioProvider;
    private final Provider<ChildrenProvider> defaultProvider;

    public ItemDataRouterInjector(Provider<ChannelsProvider> tvProvider,
        Provider<ServicesProvider> servicesProvider,
        Provider<RecommendationsProvider> radioProvider,
        Provider<ChildrenProvider> defaultProvider) {  
        // These asserts only run when assertions are enabled. Otherwise a null provider is stored
        // and get() throws NullPointerException on the first injection.
        assert tvProvider != null;
        this.tvProvider = tvProvider;
        assert servicesProvider != null;
        this.servicesProvider = servicesProvider;
        assert radioProvider != null;
        this.radioProvider = radioProvider;
        assert defaultProvider != null;
        this.defaultProvider = defaultProvider;
    }

    public static MembersInjector<ItemDataRouter> create(Provider<ChannelsProvider> tvProvider,
        Provider<ServicesProvider> servicesProvider,
        Provider<RecommendationsProvider> radioProvider,
        Provider<ChildrenProvider> defaultProvider) {  
        return new ItemDataRouterInjector(tvProvider, servicesProvider, radioProvider, defaultProvider);
    }

    @Override 
    public void injectMembers(ItemDataRouter instance) {
        // A null instance is rejected before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
    
        instance.tvProvider = tvProvider.get();
        instance.servicesProvider = servicesProvider.get();
        instance.radioProvider = radioProvider.get();
        instance.defaultProvider = defaultProvider.get();
    }

}
