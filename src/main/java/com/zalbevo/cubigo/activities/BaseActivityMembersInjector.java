package com.zalbevo.cubigo.activities;

import android.support.v4.app.FragmentActivity;

import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.LayoutMetrics;
import com.zalbevo.cubigo.utils.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;

import unnamed.EpgScheduler;
import unnamed.ErrorReporter;
import unnamed.FavouritesCache;
import unnamed.HttpClient;
import unnamed.NpvrFolderManager;
import unnamed.OfferPurchaser;
import unnamed.ProductPlayer;
import unnamed.ProductPlayer2;
import unnamed.RatingGuard;
import unnamed.RemoteControlClient;
import unnamed.SessionManager;
import unnamed.vd;
import unnamed.vx;

/**
 * Fills BaseActivity's fields from one provider each. Every provider has a distinct type argument,
 * so a swapped constructor argument fails to compile instead of mis-wiring a field. Parameter
 * names do not always match their types, so follow the types when editing.
 */
public final class BaseActivityMembersInjector implements vd<BaseActivity> {
  private final vd<FragmentActivity> supertypeInjector;
  private final vx<EventBus> eventBusProvider;
  private final vx<SessionManager> sessionManagerProvider;
  private final vx<ErrorReporter> errorReporterProvider;
  private final vx<NpvrFolderManager> npvrFolderManagerProvider;
  private final vx<EpgScheduler> epgSchedulerProvider;
  private final vx<RemoteControlClient> remoteControlClientProvider;
  private final vx<AppSettings> appEditionProvider;
  private final vx<FavouritesCache> favouritesCacheProvider;
  private final vx<RatingGuard> ratingGuardProvider;
  private final vx<ProductPlayer> productPlayerProvider;
  private final vx<ProductPlayer2> productPlayer2Provider;
  private final vx<OfferPurchaser> offerPurchaserProvider;
  private final vx<NetworkPVRMgr> networkPvrMgrProvider;
  private final vx<HttpClient> httpClientProvider;
  private final vx<CoverUrlResolver> appSettingsProvider;
  private final vx<NetworkChangeReceiver> networkChangeReceiverProvider;
  private final vx<LayoutMetrics> playbackControllerProvider;

  public BaseActivityMembersInjector(
      vd<FragmentActivity> supertypeInjector,
      vx<EventBus> eventBusProvider,
      vx<SessionManager> sessionManagerProvider,
      vx<ErrorReporter> errorReporterProvider,
      vx<NpvrFolderManager> npvrFolderManagerProvider,
      vx<EpgScheduler> epgSchedulerProvider,
      vx<RemoteControlClient> remoteControlClientProvider,
      vx<AppSettings> appEditionProvider,
      vx<FavouritesCache> favouritesCacheProvider,
      vx<RatingGuard> ratingGuardProvider,
      vx<ProductPlayer> productPlayerProvider,
      vx<ProductPlayer2> productPlayer2Provider,
      vx<OfferPurchaser> offerPurchaserProvider,
      vx<NetworkPVRMgr> networkPvrMgrProvider,
      vx<HttpClient> httpClientProvider,
      vx<CoverUrlResolver> appSettingsProvider,
      vx<NetworkChangeReceiver> networkChangeReceiverProvider,
      vx<LayoutMetrics> playbackControllerProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // surfaces later as a NullPointerException inside a.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert errorReporterProvider != null;
    this.errorReporterProvider = errorReporterProvider;
    assert npvrFolderManagerProvider != null;
    this.npvrFolderManagerProvider = npvrFolderManagerProvider;
    assert epgSchedulerProvider != null;
    this.epgSchedulerProvider = epgSchedulerProvider;
    assert remoteControlClientProvider != null;
    this.remoteControlClientProvider = remoteControlClientProvider;
    assert appEditionProvider != null;
    this.appEditionProvider = appEditionProvider;
    assert favouritesCacheProvider != null;
    this.favouritesCacheProvider = favouritesCacheProvider;
    assert ratingGuardProvider != null;
    this.ratingGuardProvider = ratingGuardProvider;
    assert productPlayerProvider != null;
    this.productPlayerProvider = productPlayerProvider;
    assert productPlayer2Provider != null;
    this.productPlayer2Provider = productPlayer2Provider;
    assert offerPurchaserProvider != null;
    this.offerPurchaserProvider = offerPurchaserProvider;
    assert networkPvrMgrProvider != null;
    this.networkPvrMgrProvider = networkPvrMgrProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert networkChangeReceiverProvider != null;
    this.networkChangeReceiverProvider = networkChangeReceiverProvider;
    assert playbackControllerProvider != null;
    this.playbackControllerProvider = playbackControllerProvider;
  }

  /**
   * Passes the arguments through in constructor order. A provider added to the class needs a
   * parameter in both signatures, a field, and a line in a.
   */
  public static vd<BaseActivity> create(
      vd<FragmentActivity> supertypeInjector,
      vx<EventBus> eventBusProvider,
      vx<SessionManager> sessionManagerProvider,
      vx<ErrorReporter> errorReporterProvider,
      vx<NpvrFolderManager> npvrFolderManagerProvider,
      vx<EpgScheduler> epgSchedulerProvider,
      vx<RemoteControlClient> remoteControlClientProvider,
      vx<AppSettings> appEditionProvider,
      vx<FavouritesCache> favouritesCacheProvider,
      vx<RatingGuard> ratingGuardProvider,
      vx<ProductPlayer> productPlayerProvider,
      vx<ProductPlayer2> productPlayer2Provider,
      vx<OfferPurchaser> offerPurchaserProvider,
      vx<NetworkPVRMgr> networkPvrMgrProvider,
      vx<HttpClient> httpClientProvider,
      vx<CoverUrlResolver> appSettingsProvider,
      vx<NetworkChangeReceiver> networkChangeReceiverProvider,
      vx<LayoutMetrics> playbackControllerProvider) {
    return new BaseActivityMembersInjector(
        supertypeInjector,
        eventBusProvider,
        sessionManagerProvider,
        errorReporterProvider,
        npvrFolderManagerProvider,
        epgSchedulerProvider,
        remoteControlClientProvider,
        appEditionProvider,
        favouritesCacheProvider,
        ratingGuardProvider,
        productPlayerProvider,
        productPlayer2Provider,
        offerPurchaserProvider,
        networkPvrMgrProvider,
        httpClientProvider,
        appSettingsProvider,
        networkChangeReceiverProvider,
        playbackControllerProvider);
  }

  /**
   * Rejects a null instance before touching any provider. The supertype step runs before any
   * BaseActivity field is set, and each provider is read once per call. Field names differ from
   * their provider names, for example settings receives the CoverUrlResolver, so match on types
   * when adding one.
   */
  @Override
  public void a(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.a(instance);
    instance.eventBus = eventBusProvider.b();
    instance.authManager = sessionManagerProvider.b();
    instance.messageHelper = errorReporterProvider.b();
    instance.sessionHelper = npvrFolderManagerProvider.b();
    instance.playerHelper = epgSchedulerProvider.b();
    instance.serviceState = remoteControlClientProvider.b();
    instance.appConfig = appEditionProvider.b();
    instance.syncManager = favouritesCacheProvider.b();
    instance.deviceInfo = ratingGuardProvider.b();
    instance.statsTracker = productPlayerProvider.b();
    instance.userProfile = productPlayer2Provider.b();
    instance.channelManager = offerPurchaserProvider.b();
    instance.pvrManager = networkPvrMgrProvider.b();
    instance.httpClient = httpClientProvider.b();
    instance.settings = appSettingsProvider.b();
    instance.networkReceiver = networkChangeReceiverProvider.b();
    instance.displayConfig = playbackControllerProvider.b();
  }
}
