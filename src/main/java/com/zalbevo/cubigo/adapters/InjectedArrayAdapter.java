/*
 * Base adapter that gives each subclass ready-made service objects, all taken from a new
 * AppServices created for each adapter instance.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zalbevo.cubigo.misc.AppServices;
import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.LayoutMetrics;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ErrorReporter;
import unnamed.FavouritesCache;
import unnamed.ProductPlayer;
import unnamed.PlaybackManager;
import unnamed.RatingGuard;

public class InjectedArrayAdapter extends ArrayAdapter {

    /**
     * Field initialisers run after ArrayAdapter's constructor returns but before any subclass
     * constructor body, so EpgListAdapter can already read settings in its constructor.
     */
    public AppServices serviceLocator = new AppServices();
    public AppSettings settings = serviceLocator.getSettings();
    public FavouritesCache favouritesCache = serviceLocator.getFavouritesCache();
    public RatingGuard ratingGuard = serviceLocator.getRatingGuard();
    public ProductPlayer productPlayer = serviceLocator.getProductPlayer();
    public ErrorReporter errorReporter = serviceLocator.getErrorReporter();
    public PlaybackManager playbackManager = serviceLocator.getPlaybackManager();
    public NetworkPVRMgr npvrManager = serviceLocator.getNpvrManager();
    public EventBus eventBus = serviceLocator.getEventBus();
    public CoverUrlResolver coverUrlResolver = serviceLocator.getCoverUrlResolver();
    public LayoutMetrics layoutMetrics = serviceLocator.getLayoutMetrics();

    /**
     * The list goes straight to ArrayAdapter, which serves its count and items by position.
     */
    public InjectedArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }
}
