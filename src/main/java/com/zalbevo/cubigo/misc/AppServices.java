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

/**
 * Holds the app-wide services for code that cannot be injected itself. Every field is filled by
 * the app component as soon as the object is constructed.
 */
public class AppServices {
    AppSettings utils;
    FavouritesCache navigation;
    RatingGuard state;
    ProductPlayer data;
    ErrorReporter manager;
    PlaybackManager view;
    NetworkPVRMgr npvrManager;
    /**
     * The fields are package-private so that AppServicesInjector, in the same package, can assign
     * them directly.
     */
    org.greenrobot.eventbus.EventBus eventBus;
    CoverUrlResolver cache;
    LayoutMetrics filter;

    public AppServices() {
        CubiGO.getAppComponent().inject(this);
    }

    public AppSettings getUtils() {
        return utils;
    }

    public FavouritesCache getNavigation() {
        return navigation;
    }

    public RatingGuard getState() {
        return state;
    }

    public ProductPlayer getData() {
        return data;
    }

    public ErrorReporter getManager() {
        return manager;
    }

    public PlaybackManager getView() {
        return view;
    }

    public NetworkPVRMgr getNpvrManager() {
        return npvrManager;
    }

    public org.greenrobot.eventbus.EventBus getEventBus() {
        return eventBus;
    }

    public CoverUrlResolver getCache() {
        return cache;
    }

    public LayoutMetrics getFilter() {
        return filter;
    }
}
