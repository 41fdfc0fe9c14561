/*
 * Gives code that is not built by the injector one object from which ten app-wide collaborators
 * can be fetched. The constructor asks the application component to inject this instance, which
 * assigns the package-private fields. Each getter then returns whatever was assigned there. The
 * fields have no access modifier so that AppServicesInjector, in the same package, can write them
 * directly.
 */
package com.zalbevo.cubigo.misc;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.LayoutMetrics;

import unnamed.ErrorReporter;
import unnamed.FavouritesCache;
import unnamed.ProductPlayer;
import unnamed.PlaybackManager;
import unnamed.RatingGuard;

public class AppServices {
    AppSettings settings;
    FavouritesCache favouritesCache;
    RatingGuard ratingGuard;
    ProductPlayer productPlayer;
    ErrorReporter errorReporter;
    PlaybackManager playbackManager;
    NetworkPVRMgr npvrManager;
    org.greenrobot.eventbus.EventBus eventBus;
    CoverUrlResolver coverUrlResolver;
    LayoutMetrics layoutMetrics;

    /**
     * Injection runs inside the constructor, so the getters return the injected values as soon as
     * construction returns, with no separate setup call.
     */
    public AppServices() {
        CubiGO.getAppComponent().inject(this);
    }

    public AppSettings getSettings() {
        return settings;
    }

    public FavouritesCache getFavouritesCache() {
        return favouritesCache;
    }

    public RatingGuard getRatingGuard() {
        return ratingGuard;
    }

    public ProductPlayer getProductPlayer() {
        return productPlayer;
    }

    public ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public PlaybackManager getPlaybackManager() {
        return playbackManager;
    }

    public NetworkPVRMgr getNpvrManager() {
        return npvrManager;
    }

    public org.greenrobot.eventbus.EventBus getEventBus() {
        return eventBus;
    }

    public CoverUrlResolver getCoverUrlResolver() {
        return coverUrlResolver;
    }

    public LayoutMetrics getLayoutMetrics() {
        return layoutMetrics;
    }
}
