/*
 * Supplies a BaseActivity with its dependencies through Dagger's MembersInjector contract. create
 * passes its arguments straight to the constructor, which keeps one superclass injector and
 * seventeen providers in final fields. injectMembers first lets the superclass injector fill the
 * members above BaseActivity, then assigns each BaseActivity field from its own provider. The
 * injector holds no other state, so one instance can serve any number of activities.
 */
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
import okhttp3.OkHttpClient;
import unnamed.NpvrFolderManager;
import unnamed.OfferPurchaser;
import unnamed.ProductPlayer;
import unnamed.PlaybackManager;
import unnamed.RatingGuard;
import unnamed.RemoteControlClient;
import unnamed.SessionManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills BaseActivity's fields from one provider each. Every provider has a distinct type argument,
 * so a swapped constructor argument fails to compile instead of mis-wiring a field. Parameter
 * names follow their types.
 */
public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Handles the members declared on FragmentActivity and above; injectMembers hands it the same
   * instance it is about to fill.
   */
  private final MembersInjector<FragmentActivity> supertypeInjector;
  /**
   * Each provider's binding decides whether get returns one shared object or a fresh one on every
   * call; this class just stores the result.
   */
  private final Provider<EventBus> eventBusProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<ErrorReporter> errorReporterProvider;
  private final Provider<NpvrFolderManager> npvrFolderManagerProvider;
  private final Provider<EpgScheduler> epgSchedulerProvider;
  private final Provider<RemoteControlClient> remoteControlClientProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<FavouritesCache> favouritesCacheProvider;
  private final Provider<RatingGuard> ratingGuardProvider;
  private final Provider<ProductPlayer> productPlayerProvider;
  private final Provider<PlaybackManager> playbackManagerProvider;
  private final Provider<OfferPurchaser> offerPurchaserProvider;
  private final Provider<NetworkPVRMgr> networkPvrMgrProvider;
  private final Provider<OkHttpClient> httpClientProvider;
  private final Provider<CoverUrlResolver> coverUrlResolverProvider;
  private final Provider<NetworkChangeReceiver> networkChangeReceiverProvider;
  private final Provider<LayoutMetrics> layoutMetricsProvider;

  /**
   * Each parameter is stored unchanged in the field of the same name.
   */
  public BaseActivityMembersInjector(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<EventBus> eventBusProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ErrorReporter> errorReporterProvider,
      Provider<NpvrFolderManager> npvrFolderManagerProvider,
      Provider<EpgScheduler> epgSchedulerProvider,
      Provider<RemoteControlClient> remoteControlClientProvider,
      Provider<AppSettings> settingsProvider,
      Provider<FavouritesCache> favouritesCacheProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<ProductPlayer> productPlayerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<OfferPurchaser> offerPurchaserProvider,
      Provider<NetworkPVRMgr> networkPvrMgrProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<CoverUrlResolver> coverUrlResolverProvider,
      Provider<NetworkChangeReceiver> networkChangeReceiverProvider,
      Provider<LayoutMetrics> layoutMetricsProvider) {
    // An assert checks only when the runtime has assertions enabled. Otherwise a null provider is
    // stored without complaint and fails with a NullPointerException only when injectMembers calls
    // it.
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
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert favouritesCacheProvider != null;
    this.favouritesCacheProvider = favouritesCacheProvider;
    assert ratingGuardProvider != null;
    this.ratingGuardProvider = ratingGuardProvider;
    assert productPlayerProvider != null;
    this.productPlayerProvider = productPlayerProvider;
    assert playbackManagerProvider != null;
    this.playbackManagerProvider = playbackManagerProvider;
    assert offerPurchaserProvider != null;
    this.offerPurchaserProvider = offerPurchaserProvider;
    assert networkPvrMgrProvider != null;
    this.networkPvrMgrProvider = networkPvrMgrProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
    assert coverUrlResolverProvider != null;
    this.coverUrlResolverProvider = coverUrlResolverProvider;
    assert networkChangeReceiverProvider != null;
    this.networkChangeReceiverProvider = networkChangeReceiverProvider;
    assert layoutMetricsProvider != null;
    this.layoutMetricsProvider = layoutMetricsProvider;
  }

  /**
   * Takes exactly the constructor's parameter list. It returns the interface type, so callers
   * depend only on MembersInjector<BaseActivity>.
   */
  public static MembersInjector<BaseActivity> create(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<EventBus> eventBusProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ErrorReporter> errorReporterProvider,
      Provider<NpvrFolderManager> npvrFolderManagerProvider,
      Provider<EpgScheduler> epgSchedulerProvider,
      Provider<RemoteControlClient> remoteControlClientProvider,
      Provider<AppSettings> settingsProvider,
      Provider<FavouritesCache> favouritesCacheProvider,
      Provider<RatingGuard> ratingGuardProvider,
      Provider<ProductPlayer> productPlayerProvider,
      Provider<PlaybackManager> playbackManagerProvider,
      Provider<OfferPurchaser> offerPurchaserProvider,
      Provider<NetworkPVRMgr> networkPvrMgrProvider,
      Provider<OkHttpClient> httpClientProvider,
      Provider<CoverUrlResolver> coverUrlResolverProvider,
      Provider<NetworkChangeReceiver> networkChangeReceiverProvider,
      Provider<LayoutMetrics> layoutMetricsProvider) {
    return new BaseActivityMembersInjector(
        supertypeInjector,
        eventBusProvider,
        sessionManagerProvider,
        errorReporterProvider,
        npvrFolderManagerProvider,
        epgSchedulerProvider,
        remoteControlClientProvider,
        settingsProvider,
        favouritesCacheProvider,
        ratingGuardProvider,
        productPlayerProvider,
        playbackManagerProvider,
        offerPurchaserProvider,
        networkPvrMgrProvider,
        httpClientProvider,
        coverUrlResolverProvider,
        networkChangeReceiverProvider,
        layoutMetricsProvider);
  }

  /**
   * Rejects a null instance before touching any provider. The supertype step runs before any
   * BaseActivity field is set, and each provider is read once per call. Field names differ from
   * their provider names for appConfig, authManager, pvrManager and networkReceiver, so match on types
   * when adding one.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in the order below. If the superclass injector or any get call throws,
    // the fields after that point keep whatever they held before, while the earlier ones have
    // already been replaced.
    supertypeInjector.injectMembers(instance);
    instance.eventBus = eventBusProvider.get();
    instance.authManager = sessionManagerProvider.get();
    instance.errorReporter = errorReporterProvider.get();
    instance.npvrFolderManager = npvrFolderManagerProvider.get();
    instance.epgScheduler = epgSchedulerProvider.get();
    instance.remoteControlClient = remoteControlClientProvider.get();
    // TermsAndConditionsActivity reads appConfig and layoutMetrics in onCreate right after calling
    // super.onCreate, so both must be filled by the time that call returns.
    instance.appConfig = settingsProvider.get();
    instance.favouritesCache = favouritesCacheProvider.get();
    instance.ratingGuard = ratingGuardProvider.get();
    instance.productPlayer = productPlayerProvider.get();
    instance.playbackManager = playbackManagerProvider.get();
    instance.offerPurchaser = offerPurchaserProvider.get();
    // pvrManager receives a NetworkPVRMgr, while npvrFolderManager above receives a separate
    // NpvrFolderManager; the two have different types and come from different providers.
    instance.pvrManager = networkPvrMgrProvider.get();
    instance.httpClient = httpClientProvider.get();
    instance.coverUrlResolver = coverUrlResolverProvider.get();
    // Only stores the NetworkChangeReceiver instance; registering it anywhere is not done in this
    // method.
    instance.networkReceiver = networkChangeReceiverProvider.get();
    instance.layoutMetrics = layoutMetricsProvider.get();
  }
}
