/*
 * Base screen class that receives its shared services through dependency injection in onCreate and
 * ties event-bus and network-receiver registration to the resume/pause cycle. Subclasses read the
 * injected public fields and can call updateDisplayMetrics and setLandscape during their own
 * onCreate, after super.onCreate has run. Each onResume registers with the bus and receiver and
 * then posts FlagHolder(false). Each onPause unregisters them and then posts FlagHolder(true).
 */
package com.zalbevo.cubigo.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.LayoutMetrics;
import com.zalbevo.cubigo.utils.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;

import unnamed.ErrorReporter;
import unnamed.EpgScheduler;
import unnamed.FavouritesCache;
import unnamed.FlagHolder;
import unnamed.NpvrFolderManager;
import unnamed.OfferPurchaser;
import unnamed.ProductPlayer;
import unnamed.PlaybackManager;
import unnamed.RemoteControlClient;
import unnamed.SessionManager;
import unnamed.RatingGuard;

public class BaseActivity extends FragmentActivity {

	/**
	 * All of these fields are null until CubiGO.getAppComponent().inject(this) runs in onCreate,
	 * so they must not be used before super.onCreate returns.
	 */
	public EventBus eventBus;
	public OkHttpClient httpClient;
	public unnamed.PlaybackManager playbackManager;
	public RatingGuard ratingGuard;
	public AppSettings appConfig;
	public SessionManager authManager;
	public EpgScheduler epgScheduler;
	public NetworkPVRMgr pvrManager;
	public OfferPurchaser offerPurchaser;
	public FavouritesCache favouritesCache;
	public ErrorReporter errorReporter;
	public NetworkChangeReceiver networkReceiver;
	public CoverUrlResolver coverUrlResolver;
	public RemoteControlClient remoteControlClient;
	public ProductPlayer productPlayer;
	public NpvrFolderManager npvrFolderManager;
	public LayoutMetrics layoutMetrics;
	
	/**
	 * True requests sensor-driven landscape, so either landscape direction is allowed. False locks
	 * the screen to portrait.
	 */
	protected void setLandscape(boolean orientationLandscape) {
		if (orientationLandscape) {
			this.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * Physical screen size in inches is pixels divided by dots per inch on each axis, e.g. 1920 px
	 * at 480 ydpi gives 4.0. This needs layoutMetrics, so call it only after onCreate has injected
	 * it.
	 */
	protected void updateDisplayMetrics() {
        DisplayMetrics screenMetrics = new  DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics );
        float h = screenMetrics.heightPixels/screenMetrics.ydpi;
        float w = screenMetrics.widthPixels/screenMetrics.xdpi;
        
        // The arguments go as density, width in pixels, width in inches, then height in inches,
        // with width before height.
        layoutMetrics.setScreenMetrics(screenMetrics.density, 
        		screenMetrics.widthPixels, w, h);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection comes right after super.onCreate so that subclass code running later in its
		// own onCreate finds every field set.
		CubiGO.getAppComponent().inject(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the register call in onResume. Unregistering here stops subscriber
		// methods from firing while the screen is paused.
		eventBus.unregister(this);
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so this relies on onResume having registered it.
		unregisterReceiver(networkReceiver);
		// The bus is unregistered before this post, so this activity's own subscribers do not
		// receive the true flag. In onResume the false flag is posted after registering.
		eventBus.post(new FlagHolder(true));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		eventBus.register(this);
		registerReceiver(networkReceiver, networkReceiver.intentFilter);
		eventBus.post(new FlagHolder(false));
	}
}
