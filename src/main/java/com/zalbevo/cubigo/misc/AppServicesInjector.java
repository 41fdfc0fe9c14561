/*
 * Fills the ten fields of an AppServices object, taking each value from its own Provider. The
 * static create method builds the injector from the providers, which it keeps for its whole
 * lifetime. injectMembers then calls get on every provider once per call and writes each result
 * straight into the matching package-private field, which is why this class lives in the same
 * package. Because the providers are asked again on each call, one injector can fill many
 * instances. Whether they share objects depends only on what the providers return.
 */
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

public final class AppServicesInjector implements MembersInjector<AppServices> {

    /**
     * Each provider feeds the AppServices field of the same base name, for example
     * settingsProvider feeds settings.
     */
    private final Provider<AppSettings> settingsProvider;
    private final Provider<FavouritesCache> favouritesCacheProvider;
    private final Provider<RatingGuard> ratingGuardProvider;
    private final Provider<ProductPlayer> productPlayerProvider;
    private final Provider<ErrorReporter> errorReporterProvider;
    private final Provider<PlaybackManager> playbackManagerProvider;
    private final Provider<NetworkPVRMgr> npvrManagerProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<CoverUrlResolver> coverUrlResolverProvider;
    private final Provider<LayoutMetrics> layoutMetricsProvider;

    public AppServicesInjector(final Provider<AppSettings> settingsProvider,
                               final Provider<FavouritesCache> favouritesCacheProvider,
                               final Provider<RatingGuard> ratingGuardProvider,
                               final Provider<ProductPlayer> productPlayerProvider,
                               final Provider<ErrorReporter> errorReporterProvider,
                               final Provider<PlaybackManager> playbackManagerProvider,
                               final Provider<NetworkPVRMgr> npvrManagerProvider,
                               final Provider<EventBus> eventBusProvider,
                               final Provider<CoverUrlResolver> coverUrlResolverProvider,
                               final Provider<LayoutMetrics> layoutMetricsProvider) {
        // These checks run only when assertions are enabled. Otherwise a null provider is stored
        // as is, and the failure shows up later as a NullPointerException on its get call inside
        // injectMembers.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert favouritesCacheProvider != null;
        this.favouritesCacheProvider = favouritesCacheProvider;
        assert ratingGuardProvider != null;
        this.ratingGuardProvider = ratingGuardProvider;
        assert productPlayerProvider != null;
        this.productPlayerProvider = productPlayerProvider;
        assert errorReporterProvider != null;
        this.errorReporterProvider = errorReporterProvider;
        assert playbackManagerProvider != null;
        this.playbackManagerProvider = playbackManagerProvider;
        assert npvrManagerProvider != null;
        this.npvrManagerProvider = npvrManagerProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert coverUrlResolverProvider != null;
        this.coverUrlResolverProvider = coverUrlResolverProvider;
        assert layoutMetricsProvider != null;
        this.layoutMetricsProvider = layoutMetricsProvider;
    }

    /**
     * Only forwards to the constructor. The parameter order is the same in both, so a new
     * dependency has to be added to both lists and to injectMembers.
     */
    public static MembersInjector<AppServices> create(final Provider<AppSettings> settingsProvider,
                                                      final Provider<FavouritesCache> favouritesCacheProvider,
                                                      final Provider<RatingGuard> ratingGuardProvider,
                                                      final Provider<ProductPlayer> productPlayerProvider,
                                                      final Provider<ErrorReporter> errorReporterProvider,
                                                      final Provider<PlaybackManager> playbackManagerProvider,
                                                      final Provider<NetworkPVRMgr> npvrManagerProvider,
                                                      final Provider<EventBus> eventBusProvider,
                                                      final Provider<CoverUrlResolver> coverUrlResolverProvider,
                                                      final Provider<LayoutMetrics> layoutMetricsProvider) {
        return new AppServicesInjector(settingsProvider,
                favouritesCacheProvider,
                ratingGuardProvider,
                productPlayerProvider,
                errorReporterProvider,
                playbackManagerProvider,
                npvrManagerProvider,
                eventBusProvider,
                coverUrlResolverProvider,
                layoutMetricsProvider);
    }

    @Override
    public void injectMembers(final AppServices instance) {
        // Rejects a null target before any provider is asked, so no provider does work for an
        // injection that cannot complete.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Providers are called in field order. If one throws, the fields before it are already set
        // and the fields after it keep their earlier values.
        instance.settings = settingsProvider.get();
        instance.favouritesCache = favouritesCacheProvider.get();
        instance.ratingGuard = ratingGuardProvider.get();
        instance.productPlayer = productPlayerProvider.get();
        instance.errorReporter = errorReporterProvider.get();
        instance.playbackManager = playbackManagerProvider.get();
        instance.npvrManager = npvrManagerProvider.get();
        instance.eventBus = eventBusProvider.get();
        instance.coverUrlResolver = coverUrlResolverProvider.get();
        instance.layoutMetrics = layoutMetricsProvider.get();
    }
}
