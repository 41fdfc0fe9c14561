/*
 * Fills a CustomFragment's injected fields in one fixed pass. The constructor, reached directly or
 * through create, keeps the Fragment-level injector and one provider per field. injectMembers runs
 * that parent injector on the instance first, then stores each provider's get() result in the
 * matching field. Providers are kept rather than values, so every injectMembers call asks each
 * provider again, and whether two fragments share an object depends on the provider. The
 * constructor and create take the same arguments in the same order.
 */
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
 * Fills CustomFragment's injected fields from providers. Each provider is named after the field
 * it fills, for example settingsProvider fills settings. The pairing is set only by the
 * assignments in injectMembers.
 */
public final class CustomFragmentMembersInjector implements MembersInjector<CustomFragment> {
  /**
   * Runs first in injectMembers, so members declared at the Fragment level are filled before this
   * class's own fields.
   */
  private final MembersInjector<Fragment> parentInjector;
  /**
   * Each provider is read once per injectMembers call, when its field is assigned; the value is
   * not cached here.
   */
  private final Provider<EventBus> eventBusProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<NpvrFolderManager> npvrFolderManagerProvider;
  private final Provider<EpgScheduler> epgSchedulerProvider;
  private final Provider<RatingGuard> ratingGuardProvider;
  private final Provider<PlaybackManager> playbackManagerProvider;
  private final Provider<NetworkPVRMgr> pvrManagerProvider;
  private final Provider<ProductPlayer> productPlayerProvider;
  private final Provider<ErrorReporter> errorReporterProvider;
  private final Provider<FavouritesCache> favouritesCacheProvider;
  private final Provider<RemoteControlClient> remoteControlClientProvider;
  private final Provider<OkHttpClient> httpClientProvider;
  private final Provider<CoverUrlResolver> coverUrlResolverProvider;
  private final Provider<LayoutMetrics> layoutMetricsProvider;

  /**
   * Every parameter has a different type, so passing two providers in the wrong order fails to
   * compile instead of filling the wrong field.
   */
  public CustomFragmentMembersInjector(
      MembersInjector<Fragment> parentInjector,
      Provider<EventBus> eventBusProvider,
      Provider<AppSettings> settingsProvider,
      Provider<NpvrFolderManager> npvrFolderManagerProvider,
      Provider<EpgScheduler> epgSchedulerProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<NetworkPVRMgr> pvrManagerProvider,
      Provider<ProductPlayer> productPlayerProvider,
      Provider<ErrorReporter> errorReporterProvider,
      Provider<FavouritesCache> favouritesCacheProvider,
      Provider<RemoteControlClient> remoteControlClientProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<CoverUrlResolver> coverUrlResolverProvider,
      Provider<LayoutMetrics> layoutMetricsProvider) {
    // The asserts only run when assertions are enabled. Otherwise a null argument is stored and
    // surfaces later as a NullPointerException when injectMembers first uses it.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert npvrFolderManagerProvider != null;
    this.npvrFolderManagerProvider = npvrFolderManagerProvider;
    assert epgSchedulerProvider != null;
    this.epgSchedulerProvider = epgSchedulerProvider;
    assert ratingGuardProvider != null;
    this.ratingGuardProvider = ratingGuardProvider;
    assert playbackManagerProvider != null;
    this.playbackManagerProvider = playbackManagerProvider;
    assert pvrManagerProvider != null;
    this.pvrManagerProvider = pvrManagerProvider;
    assert productPlayerProvider != null;
    this.productPlayerProvider = productPlayerProvider;
    assert errorReporterProvider != null;
    this.errorReporterProvider = errorReporterProvider;
    assert favouritesCacheProvider != null;
    this.favouritesCacheProvider = favouritesCacheProvider;
    assert remoteControlClientProvider != null;
    this.remoteControlClientProvider = remoteControlClientProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
    assert coverUrlResolverProvider != null;
    this.coverUrlResolverProvider = coverUrlResolverProvider;
    assert layoutMetricsProvider != null;
    this.layoutMetricsProvider = layoutMetricsProvider;
  }

  /**
   * Static factory that passes its arguments unchanged to the constructor and returns the result
   * as the MembersInjector interface type.
   */
  public static MembersInjector<CustomFragment> create(
      MembersInjector<Fragment> parentInjector,
      Provider<EventBus> eventBusProvider,
      Provider<AppSettings> settingsProvider,
      Provider<NpvrFolderManager> npvrFolderManagerProvider,
      Provider<EpgScheduler> epgSchedulerProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<NetworkPVRMgr> pvrManagerProvider,
      Provider<ProductPlayer> productPlayerProvider,
      Provider<ErrorReporter> errorReporterProvider,
      Provider<FavouritesCache> favouritesCacheProvider,
      Provider<RemoteControlClient> remoteControlClientProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<CoverUrlResolver> coverUrlResolverProvider,
      Provider<LayoutMetrics> layoutMetricsProvider) {
    return new CustomFragmentMembersInjector(parentInjector, eventBusProvider, settingsProvider,
        npvrFolderManagerProvider, epgSchedulerProvider, ratingGuardProvider, playbackManagerProvider, pvrManagerProvider, productPlayerProvider, errorReporterProvider,
        favouritesCacheProvider, remoteControlClientProvider, httpClientProvider, coverUrlResolverProvider, layoutMetricsProvider);
  }

  @Override
  public void injectMembers(CustomFragment instance) {
    // A null instance is rejected before any provider is asked, so no get() call happens for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fragment-level injection happens before the subclass fields; if it throws, none of the
    // fields below are assigned.
    parentInjector.injectMembers(instance);
    // Fields are assigned one after another. If a provider's get() throws, the fields before it
    // stay set and the ones after it keep their previous values.
    instance.eventBus = eventBusProvider.get();
    instance.settings = settingsProvider.get();
    instance.npvrFolderManager = npvrFolderManagerProvider.get();
    instance.epgScheduler = epgSchedulerProvider.get();
    instance.ratingGuard = ratingGuardProvider.get();
    instance.playbackManager = playbackManagerProvider.get();
    instance.pvrManager = pvrManagerProvider.get();
    instance.productPlayer = productPlayerProvider.get();
    instance.errorReporter = errorReporterProvider.get();
    instance.favouritesCache = favouritesCacheProvider.get();
    instance.remoteControlClient = remoteControlClientProvider.get();
    instance.httpClient = httpClientProvider.get();
    instance.coverUrlResolver = coverUrlResolverProvider.get();
    instance.layoutMetrics = layoutMetricsProvider.get();
  }
}
