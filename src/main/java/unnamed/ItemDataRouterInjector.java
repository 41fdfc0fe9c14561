/*
 * Dagger members injector that builds an ItemDataRouter's provider fields from four Provider
 * objects given at construction.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the four providers of ItemDataRouter. The recommendationsProvider field holds a
 * RecommendationsProvider, and RADIO nodes are routed to it.
 */
public final class ItemDataRouterInjector implements MembersInjector<ItemDataRouter> {
    /**
     * Each of these four is asked for one instance per injectMembers call.
     */
    private final Provider<ChannelsProvider> channelsProviderProvider;
    private final Provider<ServicesProvider> servicesProvider;
    private final Provider<RecommendationsProvider> recommendationsProviderProvider;
    private final Provider<ChildrenProvider> childrenProviderProvider;

    public ItemDataRouterInjector(Provider<ChannelsProvider> channelsProviderProvider,
        Provider<ServicesProvider> servicesProvider,
        Provider<RecommendationsProvider> recommendationsProviderProvider,
        Provider<ChildrenProvider> childrenProviderProvider) {  
        // These asserts run only with assertions enabled, so a null Provider otherwise surfaces as
        // a NullPointerException inside injectMembers.
        assert channelsProviderProvider != null;
        this.channelsProviderProvider = channelsProviderProvider;
        assert servicesProvider != null;
        this.servicesProvider = servicesProvider;
        assert recommendationsProviderProvider != null;
        this.recommendationsProviderProvider = recommendationsProviderProvider;
        assert childrenProviderProvider != null;
        this.childrenProviderProvider = childrenProviderProvider;
    }

    /**
     * Static factory with the same argument order as the constructor: channels, services,
     * recommendations, children.
     */
    public static MembersInjector<ItemDataRouter> create(Provider<ChannelsProvider> channelsProviderProvider,
        Provider<ServicesProvider> servicesProvider,
        Provider<RecommendationsProvider> recommendationsProviderProvider,
        Provider<ChildrenProvider> childrenProviderProvider) {  
        return new ItemDataRouterInjector(channelsProviderProvider, servicesProvider, recommendationsProviderProvider, childrenProviderProvider);
    }

    @Override 
    public void injectMembers(ItemDataRouter instance) {
        // A null router is rejected before any provider is asked, so no instance is left partly
        // filled.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
    
        // Fields are set in declaration order; if a later get throws, the earlier fields stay set.
        instance.channelsProvider = channelsProviderProvider.get();
        instance.servicesProvider = servicesProvider.get();
        instance.recommendationsProvider = recommendationsProviderProvider.get();
        instance.childrenProvider = childrenProviderProvider.get();
    }

}
