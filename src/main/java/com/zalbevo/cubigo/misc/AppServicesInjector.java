package com.zalbevo.cubigo.misc;

import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.LayoutMetrics;

import unnamed.ErrorReporter;
import unnamed.FavouritesCache;
import dagger.MembersInjector;
import javax.inject.Provider;
import unnamed.ProductPlayer;
import unnamed.PlaybackManager;
import unnamed.RatingGuard;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills every AppServices field from its own provider. It keeps no state beyond the ten providers.
 */
public final class AppServicesInjector implements MembersInjector<AppServices> {

    private final Provider<AppSettings> utilsProvider;
    private final Provider<FavouritesCache> navigationProvider;
    private final Provider<RatingGuard> stateProvider;
    private final Provider<ProductPlayer> dataProvider;
    private final Provider<ErrorReporter> managerProvider;
    private final Provider<PlaybackManager> viewProvider;
    private final Provider<NetworkPVRMgr> npvrManagerProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<CoverUrlResolver> cacheProvider;
    private final Provider<LayoutMetrics> filterProvider;

    public AppServicesInjector(final Provider<AppSettings> utilsProvider,
                               final Provider<FavouritesCache> navigationProvider,
                               final Provider<RatingGuard> stateProvider,
                               final Provider<ProductPlayer> dataProvider,
                               final Provider<ErrorReporter> managerProvider,
                               final Provider<PlaybackManager> viewProvider,
                               final Provider<NetworkPVRMgr> npvrManagerProvider,
                               final Provider<EventBus> eventBusProvider,
                               final Provider<CoverUrlResolver> cacheProvider,
                               final Provider<LayoutMetrics> filterProvider) {
        // An assert checks only when the JVM runs with assertions enabled. Otherwise a null
        // provider is stored and fails later with a NullPointerException in injectMembers.
        assert utilsProvider != null;
        this.utilsProvider = utilsProvider;
        assert navigationProvider != null;
        this.navigationProvider = navigationProvider;
        assert stateProvider != null;
        this.stateProvider = stateProvider;
        assert dataProvider != null;
        this.dataProvider = dataProvider;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert npvrManagerProvider != null;
        this.npvrManagerProvider = npvrManagerProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
        assert filterProvider != null;
        this.filterProvider = filterProvider;
    }

    /**
     * Static factory whose parameter order mirrors the constructor. Each provider is typed, so
     * swapping two arguments fails to compile.
     */
    public static MembersInjector<AppServices> create(final Provider<AppSettings> utilsProvider,
                                                      final Provider<FavouritesCache> navigationProvider,
                                                      final Provider<RatingGuard> stateProvider,
                                                      final Provider<ProductPlayer> dataProvider,
                                                      final Provider<ErrorReporter> managerProvider,
                                                      final Provider<PlaybackManager> viewProvider,
                                                      final Provider<NetworkPVRMgr> npvrManagerProvider,
                                                      final Provider<EventBus> eventBusProvider,
                                                      final Provider<CoverUrlResolver> cacheProvider,
                                                      final Provider<LayoutMetrics> filterProvider) {
        return new AppServicesInjector(utilsProvider,
                navigationProvider,
                stateProvider,
                dataProvider,
                managerProvider,
                viewProvider,
                npvrManagerProvider,
                eventBusProvider,
                cacheProvider,
                filterProvider);
    }

    @Override
    public void injectMembers(final AppServices instance) {
        // Rejects a null target up front with a clear message, rather than failing on the first
        // field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() runs on every injection, so the instance receives whatever its provider
        // returns at that moment. Fields are set in declaration order. If one provider throws,
        // every later field stays unset.
        instance.utils = utilsProvider.get();
        instance.navigation = navigationProvider.get();
        instance.state = stateProvider.get();
        instance.data = dataProvider.get();
        instance.manager = managerProvider.get();
        instance.view = viewProvider.get();
        instance.npvrManager = npvrManagerProvider.get();
        instance.eventBus = eventBusProvider.get();
        instance.cache = cacheProvider.get();
        instance.filter = filterProvider.get();
    }
}
