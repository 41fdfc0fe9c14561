package com.zalbevo.cubigo.fragments;

import android.support.v4.app.Fragment;

import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.LayoutMetrics;

import org.greenrobot.eventbus.EventBus;

import unnamed.ErrorReporter;
import unnamed.EpgScheduler;
import unnamed.FavouritesCache;
import okhttp3.OkHttpClient;
import dagger.MembersInjector;
import unnamed.NpvrFolderManager;
import unnamed.ProductPlayer;
import unnamed.PlaybackManager;
import javax.inject.Provider;
import unnamed.RatingGuard;
import unnamed.RemoteControlClient;

/**
 * Fills CustomFragment's injected fields from providers. Provider parameter names do not match the
 * field names, for example appUtilsProvider fills settings. The pairing is set only by the
 * assignments in injectMembers.
 */
public final class CustomFragmentMembersInjector implements MembersInjector<CustomFragment> {
  private final MembersInjector<Fragment> parentInjector;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<AppSettings> appUtilsProvider;
  private final Provider<NpvrFolderManager> sessionProvider;
  private final Provider<EpgScheduler> settingsProvider;
  private final Provider<RatingGuard> profileProvider;
  private final Provider<PlaybackManager> channelProvider;
  private final Provider<NetworkPVRMgr> networkPvrManagerProvider;
  private final Provider<ProductPlayer> keyProvider;
  private final Provider<ErrorReporter> epgProvider;
  private final Provider<FavouritesCache> recordingProvider;
  private final Provider<RemoteControlClient> remoteProvider;
  private final Provider<OkHttpClient> deviceProvider;
  private final Provider<CoverUrlResolver> cacheUtilsProvider;
  private final Provider<LayoutMetrics> fileUtilsProvider;

  public CustomFragmentMembersInjector(
      MembersInjector<Fragment> parentInjector,
      Provider<EventBus> eventBusProvider,
      Provider<AppSettings> appUtilsProvider,
      Provider<NpvrFolderManager> sessionProvider,
      Provider<EpgScheduler> settingsProvider,
      Provider<RatingGuard> profileProvider,
      Provider<PlaybackManager> channelProvider,
      Provider<NetworkPVRMgr> networkPvrManagerProvider,
      Provider<ProductPlayer> keyProvider,
      Provider<ErrorReporter> epgProvider,
      Provider<FavouritesCache> recordingProvider,
      Provider<RemoteControlClient> remoteProvider,
      Provider<OkHttpClient> deviceProvider,
      Provider<CoverUrlResolver> cacheUtilsProvider,
      Provider<LayoutMetrics> fileUtilsProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider surfaces later, as
    // a NullPointerException on get() inside injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert appUtilsProvider != null;
    this.appUtilsProvider = appUtilsProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert profileProvider != null;
    this.profileProvider = profileProvider;
    assert channelProvider != null;
    this.channelProvider = channelProvider;
    assert networkPvrManagerProvider != null;
    this.networkPvrManagerProvider = networkPvrManagerProvider;
    assert keyProvider != null;
    this.keyProvider = keyProvider;
    assert epgProvider != null;
    this.epgProvider = epgProvider;
    assert recordingProvider != null;
    this.recordingProvider = recordingProvider;
    assert remoteProvider != null;
    this.remoteProvider = remoteProvider;
    assert deviceProvider != null;
    this.deviceProvider = deviceProvider;
    assert cacheUtilsProvider != null;
    this.cacheUtilsProvider = cacheUtilsProvider;
    assert fileUtilsProvider != null;
    this.fileUtilsProvider = fileUtilsProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor. All fifteen parameter types
   * differ, so passing two of them in the wrong order does not compile.
   */
  public static MembersInjector<CustomFragment> create(
      MembersInjector<Fragment> parentInjector,
      Provider<EventBus> eventBusProvider,
      Provider<AppSettings> appUtilsProvider,
      Provider<NpvrFolderManager> sessionProvider,
      Provider<EpgScheduler> settingsProvider,
      Provider<RatingGuard> profileProvider,
      Provider<PlaybackManager> channelProvider,
      Provider<NetworkPVRMgr> networkPvrManagerProvider,
      Provider<ProductPlayer> keyProvider,
      Provider<ErrorReporter> epgProvider,
      Provider<FavouritesCache> recordingProvider,
      Provider<RemoteControlClient> remoteProvider,
      Provider<OkHttpClient> deviceProvider,
      Provider<CoverUrlResolver> cacheUtilsProvider,
      Provider<LayoutMetrics> fileUtilsProvider) {
    return new CustomFragmentMembersInjector(parentInjector, eventBusProvider, appUtilsProvider,
        sessionProvider, settingsProvider, profileProvider, channelProvider, networkPvrManagerProvider, keyProvider, epgProvider,
        recordingProvider, remoteProvider, deviceProvider, cacheUtilsProvider, fileUtilsProvider);
  }

  @Override
  public void injectMembers(CustomFragment instance) {
    // A null instance is rejected explicitly, whatever the assertion setting.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fragment-level members are injected before CustomFragment's own fields.
    parentInjector.injectMembers(instance);
    // get() is called on every injection. Whether the instance is shared between fragments is up
    // to each provider.
    instance.eventBus = eventBusProvider.get();
    instance.settings = appUtilsProvider.get();
    instance.npvrFolderManager = sessionProvider.get();
    instance.epgScheduler = settingsProvider.get();
    instance.ratingGuard = profileProvider.get();
    instance.playbackManager = channelProvider.get();
    instance.pvrManager = networkPvrManagerProvider.get();
    instance.productPlayer = keyProvider.get();
    instance.errorReporter = epgProvider.get();
    instance.favouritesCache = recordingProvider.get();
    instance.remoteControlClient = remoteProvider.get();
    instance.httpClient = deviceProvider.get();
    instance.coverUrlResolver = cacheUtilsProvider.get();
    instance.layoutMetrics = fileUtilsProvider.get();
  }
}
