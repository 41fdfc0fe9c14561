/*
 * Builds the app's dependency graph and fills the fields of activities, fragments, views and
 * helper objects on request. Builder supplies one module object per area. initialize turns each
 * module method into a factory and wraps most of them in ScopedProvider, so a type is created once
 * per component on its first get(). It then builds members injectors from those shared providers.
 * Each inject overload just passes its target to the matching injector, so objects filled by the
 * same component share one AppSettings, OkHttpClient, EventBus and so on. Within initialize a
 * field must be assigned before any later line passes it on, since create() captures the value at
 * that moment.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebViewClient;

import com.zalbevo.cubigo.activities.BaseActivity;
import com.zalbevo.cubigo.activities.BaseActivityMembersInjector;
import com.zalbevo.cubigo.fragments.CustomFragment;
import com.zalbevo.cubigo.fragments.CustomFragmentMembersInjector;
import com.zalbevo.cubigo.fragments.EpgDetailsFragment;
import com.zalbevo.cubigo.fragments.NpvrDetailsFragment;
import com.zalbevo.cubigo.fragments.NpvrFragment;
import com.zalbevo.cubigo.fragments.RadioDetailsFragment;
import com.zalbevo.cubigo.fragments.RadioFragment;
import com.zalbevo.cubigo.fragments.RemoteControlFragment;
import com.zalbevo.cubigo.fragments.SettingsDetailsFragment;
import com.zalbevo.cubigo.fragments.SettingsFragment;
import com.zalbevo.cubigo.fragments.TvFragment;
import com.zalbevo.cubigo.fragments.VodFragment;
import com.zalbevo.cubigo.misc.AppServices;
import com.zalbevo.cubigo.misc.AppServicesInjector;
import com.zalbevo.cubigo.misc.PageWebViewClient;
import com.zalbevo.cubigo.misc.PageWebViewClientInjector;
import com.zalbevo.cubigo.npvr.NetworkPVRMgr;
import com.zalbevo.cubigo.npvr.NetworkPvrMgrInjector;
import com.zalbevo.cubigo.ui.ChannelToastView;
import com.zalbevo.cubigo.ui.ChannelToastViewInjector;
import com.zalbevo.cubigo.utils.CoverUrlResolver;
import com.zalbevo.cubigo.utils.CoverUrlResolverMembersInjector;
import com.zalbevo.cubigo.utils.NetworkChangeReceiver;
import com.zalbevo.cubigo.utils.NetworkChangeReceiverInjector;
import com.zalbevo.cubiplayer.CubiPlayer;
import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Every field is written once, in initialize during construction, and is afterwards only read by
 * the inject methods.
 */
public final class AppComponent implements AppGraph {
  /**
   * Scoped providers: each caches the first object its factory returns, so every get() on one
   * component yields that same object.
   */
  private Provider<EventBus> eventBusProvider;
  private Provider<SessionManager> sessionManagerProvider;
  private Provider<ErrorReporter> errorReporterProvider;
  private Provider<NpvrFolderManager> npvrFolderManagerProvider;
  private Provider<EpgScheduler> epgSchedulerProvider;
  private Provider<RemoteControlClient> remoteControlClientProvider;
  private Provider<com.zalbevo.cubigo.utils.AppSettings> settingsProvider;
  private Provider<FavouritesCache> favouritesCacheProvider;
  private Provider<RatingGuard> ratingGuardProvider;
  private Provider<ProductPlayer> productPlayerProvider;
  private Provider<PlaybackManager> playbackManagerProvider;
  private Provider<OfferPurchaser> offerPurchaserProvider;
  private Provider<NetworkPVRMgr> pvrManagerProvider;
  private Provider<com.zalbevo.cubigo.utils.TrustedSslProvider> trustedSslProviderProvider;
  private Provider<OkHttpClient> httpClientProvider;
  private Provider<com.zalbevo.cubigo.utils.CoverUrlResolver> coverUrlResolverProvider;
  private Provider<NetworkChangeReceiver> networkChangeReceiverProvider;
  private Provider<com.zalbevo.cubigo.utils.LayoutMetrics> layoutMetricsProvider;
  /**
   * Members injectors: each fills a target's fields from the providers above.
   * SessionManagerMembersInjector, for one, reads its providers only inside injectMembers, so
   * building it here creates no services yet.
   */
  private MembersInjector<BaseActivity> baseActivityInjector;
  private MembersInjector<CustomFragment> customFragmentInjector;
  private MembersInjector<EpgDetailsFragment> epgDetailsFragmentInjector;
  private MembersInjector<NpvrDetailsFragment> npvrDetailsFragmentInjector;
  private MembersInjector<NpvrFragment> npvrFragmentInjector;
  private MembersInjector<RadioDetailsFragment> radioDetailsFragmentInjector;
  private MembersInjector<RadioFragment> radioFragmentInjector;
  private MembersInjector<RemoteControlFragment> remoteControlFragmentInjector;
  private MembersInjector<SettingsDetailsFragment> settingsDetailsFragmentInjector;
  private MembersInjector<SettingsFragment> settingsFragmentInjector;
  private MembersInjector<TvFragment> tvFragmentInjector;
  private MembersInjector<VodFragment> vodFragmentInjector;
  private MembersInjector<ChildrenProvider> childrenProviderInjector;
  private MembersInjector<ProductPlayer> productPlayerInjector;
  private MembersInjector<NetworkPVRMgr> networkPvrMgrInjector;
  private MembersInjector<PlaybackManager> playbackManagerInjector;
  private MembersInjector<OfferPurchaser> offerPurchaserInjector;
  /**
   * Scoped like the providers above, but it is declared and assigned among the injectors, just
   * before remoteControlClientInjector, the first injector that needs it.
   */
  private Provider<ServicesProvider> servicesProvider;
  private MembersInjector<RemoteControlClient> remoteControlClientInjector;
  private Provider<ChannelsProvider> channelsProvider;
  private Provider<RecommendationsProvider> recommendationsProvider;
  private Provider<ChildrenProvider> childrenProvider;
  private MembersInjector<ItemDataRouter> itemDataRouterInjector;
  private Provider<ItemDataRouter> itemDataRouterProvider;
  private MembersInjector<TreeNode> treeNodeInjector;
  private MembersInjector<NpvrFolderManager> npvrFolderManagerInjector;
  private MembersInjector<ChannelsProvider> channelsProviderInjector;
  private MembersInjector<RecommendationsProvider> recommendationsProviderInjector;
  private MembersInjector<FavouritesCache> favouritesCacheInjector;
  private MembersInjector<SessionManager> sessionManagerInjector;
  private MembersInjector<RatingGuard> ratingGuardInjector;
  private MembersInjector<EpgScheduler> epgSchedulerInjector;
  private MembersInjector<ServicesProvider> servicesProviderInjector;
  private MembersInjector<ErrorReporter> errorReporterInjector;
  private MembersInjector<com.zalbevo.cubigo.misc.AppServices> appServicesInjector;
  private MembersInjector<CubiPlayer> cubiPlayerInjector;
  private MembersInjector<ChannelToastView> channelToastViewInjector;
  private MembersInjector<com.zalbevo.cubigo.misc.PageWebViewClient> pageWebViewClientInjector;
  private MembersInjector<com.zalbevo.cubigo.utils.CoverUrlResolver> coverUrlResolverInjector;
  private MembersInjector<NetworkChangeReceiver> networkChangeReceiverInjector;
  
  /**
   * Private, so a component is built only through Builder.build(), which has filled every module
   * before this runs. The assert is checked only when assertions are enabled.
   */
  private AppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns an empty Builder whose build() supplies a default instance for every module still
   * unset.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Shortcut for builder().build() with all default modules. Each call yields a separate component
   * with its own cached instances.
   */
  public static AppGraph create() {  
    return new Builder().build();
  }

  // Wires the scoped providers first, then the members injectors that consume them.
  private void initialize(final Builder builder) {  
    // ScopedProvider defers the module call to the first get(). Because EventBusModule returns
    // EventBus.getDefault(), two components built from separate builders still hand out the same
    // bus.
    this.eventBusProvider = ScopedProvider.create(EventBusProvider.create(builder.eventBusModule));
    this.sessionManagerProvider = ScopedProvider.create(SessionManagerFactory.create(builder.sessionManagerModule));
    this.errorReporterProvider = ScopedProvider.create(ErrorReporterFactory.create(builder.errorReporterModule));
    // This and six more factories below read the single viewModelModule. Each factory has its own
    // ScopedProvider, so sharing the module does not make the created objects shared.
    this.npvrFolderManagerProvider = ScopedProvider.create(NpvrFolderManagerFactory.create(builder.viewModelModule));
    this.epgSchedulerProvider = ScopedProvider.create(EpgSchedulerFactory.create(builder.viewModelModule));
    this.remoteControlClientProvider = ScopedProvider.create(RemoteControlClientFactory.create(builder.remoteControlClientModule));
    // settingsProvider holds AppSettings and is created by AppSettingsProvider from appSettingsModule. Nearly every
    // injector below reads it.
    this.settingsProvider = ScopedProvider.create(AppSettingsProvider.create(builder.appSettingsModule));
    this.favouritesCacheProvider = ScopedProvider.create(FavouritesCacheFactory.create(builder.favouritesCacheModule));
    // ratingGuardProvider comes from RatingGuardFactory. The next two providers come from
    // PlaybackManagerFactory (PlaybackManager) and OfferPurchaserFactory (OfferPurchaser).
    this.ratingGuardProvider = ScopedProvider.create(RatingGuardFactory.create(builder.ratingGuardModule));
    this.productPlayerProvider = ScopedProvider.create(ProductPlayerFactory.create(builder.productPlayerModule));
    this.playbackManagerProvider = ScopedProvider.create(PlaybackManagerFactory.create(builder.playbackManagerModule));
    this.offerPurchaserProvider = ScopedProvider.create(OfferPurchaserFactory.create(builder.offerPurchaserModule));
    this.pvrManagerProvider = ScopedProvider.create(NetworkPvrMgrFactory.create(builder.networkPvrModule));
    // Must be assigned before httpClientProvider, which captures it.
    this.trustedSslProviderProvider = ScopedProvider.create(TrustedSslProviderFactory.create(builder.trustedSslProviderModule));
    // The first get() calls trustedSslProviderProvider.get() and passes the result to
    // HttpClientModule.provideHttpClient. After that, every injector given httpClientProvider
    // receives that same client object.
    this.httpClientProvider = ScopedProvider.create(HttpClientProvider.create(builder.httpClientModule, trustedSslProviderProvider));
    this.coverUrlResolverProvider = ScopedProvider.create(CoverUrlResolverProvider.create(builder.coverUrlResolverModule));
    this.networkChangeReceiverProvider = ScopedProvider.create(NetworkChangeReceiverProvider.create(builder.networkReceiverModule));
    // LayoutMetricsModule builds a new object per call, but the scope keeps only the first one, so
    // all injectors here see one LayoutMetrics.
    this.layoutMetricsProvider = ScopedProvider.create(LayoutMetricsProvider.create(builder.layoutMetricsModule));
    // The FragmentActivity level gets noOp, which fills nothing, so only BaseActivity's injector
    // sets fields. Of the eighteen scoped providers assigned so far, every one except
    // trustedSslProviderProvider is passed.
    this.baseActivityInjector = BaseActivityMembersInjector.create(MembersInjectors.<FragmentActivity>noOp(), eventBusProvider, sessionManagerProvider, errorReporterProvider, npvrFolderManagerProvider, epgSchedulerProvider, remoteControlClientProvider, settingsProvider, favouritesCacheProvider, ratingGuardProvider, productPlayerProvider, playbackManagerProvider, offerPurchaserProvider, pvrManagerProvider, this.httpClientProvider, coverUrlResolverProvider, networkChangeReceiverProvider, layoutMetricsProvider);
    // Must precede the ten delegatingTo lines below, which capture this field's current value; if
    // moved after them, they would all capture null. The Fragment level is noOp.
    this.customFragmentInjector = CustomFragmentMembersInjector.create(MembersInjectors.<Fragment>noOp(), eventBusProvider, settingsProvider, npvrFolderManagerProvider, epgSchedulerProvider, ratingGuardProvider, playbackManagerProvider, pvrManagerProvider, productPlayerProvider, errorReporterProvider, favouritesCacheProvider, remoteControlClientProvider, this.httpClientProvider, coverUrlResolverProvider, layoutMetricsProvider);
    // delegatingTo returns customFragmentInjector itself, so inject(EpgDetailsFragment) fills only
    // the fields CustomFragment's injector knows and none declared in the subclass. The same holds
    // for the nine fragment types that follow.
    this.epgDetailsFragmentInjector = MembersInjectors.<EpgDetailsFragment>delegatingTo(this.customFragmentInjector);
    this.npvrDetailsFragmentInjector = MembersInjectors.<NpvrDetailsFragment>delegatingTo(this.customFragmentInjector);
    this.npvrFragmentInjector = MembersInjectors.<NpvrFragment>delegatingTo(this.customFragmentInjector);
    this.radioDetailsFragmentInjector = MembersInjectors.<RadioDetailsFragment>delegatingTo(this.customFragmentInjector);
    this.radioFragmentInjector = MembersInjectors.<RadioFragment>delegatingTo(this.customFragmentInjector);
    this.remoteControlFragmentInjector = MembersInjectors.<RemoteControlFragment>delegatingTo(this.customFragmentInjector);
    this.settingsDetailsFragmentInjector = MembersInjectors.<SettingsDetailsFragment>delegatingTo(this.customFragmentInjector);
    this.settingsFragmentInjector = MembersInjectors.<SettingsFragment>delegatingTo(this.customFragmentInjector);
    this.tvFragmentInjector = MembersInjectors.<TvFragment>delegatingTo(this.customFragmentInjector);
    this.vodFragmentInjector = MembersInjectors.<VodFragment>delegatingTo(this.customFragmentInjector);
    // Assigned early because NpvrFolderManagerInjector, EpgSchedulerInjector and the delegating injectors for
    // ChannelsProvider, RecommendationsProvider and ServicesProvider all reuse it.
    this.childrenProviderInjector = ChildrenProviderInjector.create(errorReporterProvider, settingsProvider, this.httpClientProvider);
    this.productPlayerInjector = ProductPlayerInjector.create(errorReporterProvider, settingsProvider, this.httpClientProvider);
    this.networkPvrMgrInjector = NetworkPvrMgrInjector.create(errorReporterProvider, npvrFolderManagerProvider, settingsProvider, this.httpClientProvider);
    this.playbackManagerInjector = PlaybackManagerInjector.create(errorReporterProvider, settingsProvider, ratingGuardProvider, productPlayerProvider, remoteControlClientProvider, eventBusProvider, layoutMetricsProvider);
    this.offerPurchaserInjector = OfferPurchaserInjector.create(errorReporterProvider, settingsProvider, ratingGuardProvider, playbackManagerProvider, this.httpClientProvider);
    // Assigned before remoteControlClientInjector, itemDataRouterInjector,
    // npvrFolderManagerInjector and epgSchedulerInjector, each of which captures it.
    this.servicesProvider = ScopedProvider.create(ServicesProviderFactory.create(builder.viewModelModule));
    // The only injector that is handed trustedSslProviderProvider directly as well as the client
    // built from it.
    this.remoteControlClientInjector = RemoteControlClientInjector.create(errorReporterProvider, settingsProvider, ratingGuardProvider, servicesProvider, trustedSslProviderProvider, this.httpClientProvider, eventBusProvider);
    this.channelsProvider = ScopedProvider.create(ChannelsProviderFactory.create(builder.viewModelModule));
    this.recommendationsProvider = ScopedProvider.create(RecommendationsProviderFactory.create(builder.viewModelModule));
    this.childrenProvider = ScopedProvider.create(ChildrenProviderFactory.create(builder.viewModelModule));
    // Captures four view-model providers, which is why channelsProvider, recommendationsProvider
    // and childrenProvider are created on the lines just above it.
    this.itemDataRouterInjector = ItemDataRouterInjector.create(channelsProvider, servicesProvider, recommendationsProvider, childrenProvider);
    this.itemDataRouterProvider = ScopedProvider.create(ItemDataRouterFactory.create(builder.viewModelModule));
    // The PagedList level is noOp. TreeNode's own injector receives itemDataRouterProvider, whose
    // scope means one ItemDataRouter per component.
    this.treeNodeInjector = TreeNodeMembersInjector.create(MembersInjectors.<PagedList>noOp(), itemDataRouterProvider);
    // inject(NpvrFolderManager) is served by NpvrFolderManagerInjector, which also takes
    // childrenProviderInjector.
    this.npvrFolderManagerInjector = NpvrFolderManagerInjector.create(childrenProviderInjector, errorReporterProvider, this.httpClientProvider, servicesProvider, settingsProvider);
    this.channelsProviderInjector = MembersInjectors.<ChannelsProvider>delegatingTo(this.childrenProviderInjector);
    this.recommendationsProviderInjector = MembersInjectors.<RecommendationsProvider>delegatingTo(this.childrenProviderInjector);
    this.favouritesCacheInjector = FavouritesCacheInjector.create(settingsProvider);
    // Fills SessionManager from the same settingsProvider and httpClientProvider objects that the other
    // injectors receive.
    this.sessionManagerInjector = SessionManagerMembersInjector.create(settingsProvider, this.httpClientProvider);
    // inject(RatingGuard) goes through RatingGuardInjector, which takes only settingsProvider.
    this.ratingGuardInjector = RatingGuardInjector.create(settingsProvider);
    // Also takes npvrFolderManagerProvider, the same scoped provider that BaseActivity and
    // CustomFragment receive, so all three reach one NpvrFolderManager per component.
    this.epgSchedulerInjector = EpgSchedulerInjector.create(childrenProviderInjector, errorReporterProvider, npvrFolderManagerProvider, servicesProvider, this.httpClientProvider);
    this.servicesProviderInjector = MembersInjectors.<ServicesProvider>delegatingTo(this.childrenProviderInjector);
    this.errorReporterInjector = ErrorReporterInjector.create(eventBusProvider);
    // AppServices receives ten scoped providers but neither the HTTP client nor the session
    // manager.
    this.appServicesInjector = AppServicesInjector.create(settingsProvider, favouritesCacheProvider, ratingGuardProvider, productPlayerProvider, errorReporterProvider, playbackManagerProvider, pvrManagerProvider, eventBusProvider, coverUrlResolverProvider, layoutMetricsProvider);
    this.cubiPlayerInjector = MembersInjectors.<CubiPlayer>delegatingTo(this.baseActivityInjector);
    this.channelToastViewInjector = ChannelToastViewInjector.create(settingsProvider, coverUrlResolverProvider);
    // The WebViewClient level is noOp; PageWebViewClient's own injector gets only the event bus.
    this.pageWebViewClientInjector = PageWebViewClientInjector.create(MembersInjectors.<WebViewClient>noOp(), eventBusProvider);
    this.coverUrlResolverInjector = CoverUrlResolverMembersInjector.create(settingsProvider, layoutMetricsProvider);
    // The BroadcastReceiver level is noOp; the receiver's own fields get the remote control client
    // and settings.
    this.networkChangeReceiverInjector = NetworkChangeReceiverInjector.create(MembersInjectors.<BroadcastReceiver>noOp(), remoteControlClientProvider, settingsProvider);
  }

  @Override
  public void inject(SessionManager target) {  
    // Through SessionManagerMembersInjector this writes the component's cached AppSettings and
    // OkHttpClient into the target. A null target throws NullPointerException, and repeating the
    // call rewrites the same two objects.
    sessionManagerInjector.injectMembers(target);
  }

  @Override
  public void inject(BaseActivity target) {  
    // Any subclass object passed here gets only the fields BaseActivity's injector sets.
    baseActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(CustomFragment target) {  
    customFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(EpgDetailsFragment target) {  
    // Uses the same injector object as inject(CustomFragment), so the two calls do identical work
    // for a given fragment. The other fragment overloads below behave alike.
    epgDetailsFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(NpvrDetailsFragment target) {  
    npvrDetailsFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(NpvrFragment target) {  
    npvrFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(RadioDetailsFragment target) {  
    radioDetailsFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(RadioFragment target) {  
    radioFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(RemoteControlFragment target) {  
    remoteControlFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingsDetailsFragment target) {  
    settingsDetailsFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(SettingsFragment target) {  
    settingsFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(TvFragment target) {  
    tvFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(VodFragment target) {  
    vodFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(PageWebViewClient target) {  
    pageWebViewClientInjector.injectMembers(target);
  }

  @Override
  public void inject(AppServices target) {  
    appServicesInjector.injectMembers(target);
  }

  @Override
  public void inject(NetworkPVRMgr target) {  
    networkPvrMgrInjector.injectMembers(target);
  }

  @Override
  public void inject(ChannelToastView target) {  
    channelToastViewInjector.injectMembers(target);
  }

  @Override
  public void inject(NetworkChangeReceiver target) {  
    networkChangeReceiverInjector.injectMembers(target);
  }

  @Override
  public void inject(CoverUrlResolver target) {  
    coverUrlResolverInjector.injectMembers(target);
  }

  @Override
  public void inject(TreeNode target) {  
    // Hands the target to treeNodeInjector, whose only provider is the scoped ItemDataRouter.
    treeNodeInjector.injectMembers(target);
  }

  @Override
  public void inject(ChildrenProvider target) {  
    // Fills the target from the error reporter, settings and HTTP client providers.
    childrenProviderInjector.injectMembers(target);
  }

  @Override
  public void inject(EpgScheduler target) {  
    epgSchedulerInjector.injectMembers(target);
  }

  @Override
  public void inject(NpvrFolderManager target) {  
    npvrFolderManagerInjector.injectMembers(target);
  }

  @Override
  public void inject(ItemDataRouter target) {  
    // Fills the given router from the channels, services, recommendations and children providers.
    itemDataRouterInjector.injectMembers(target);
  }

  @Override
  public void inject(ErrorReporter target) {  
    errorReporterInjector.injectMembers(target);
  }

  @Override
  public void inject(FavouritesCache target) {  
    favouritesCacheInjector.injectMembers(target);
  }

  @Override
  public void inject(ProductPlayer target) {  
    productPlayerInjector.injectMembers(target);
  }

  @Override
  public void inject(RatingGuard target) {  
    ratingGuardInjector.injectMembers(target);
  }

  @Override
  public void inject(PlaybackManager target) {  
    playbackManagerInjector.injectMembers(target);
  }

  @Override
  public void inject(OfferPurchaser target) {  
    offerPurchaserInjector.injectMembers(target);
  }

  @Override
  public void inject(RemoteControlClient target) {  
    // RemoteControlClient's fields come from seven providers, including servicesProvider,
    // trustedSslProviderProvider and eventBusProvider.
    remoteControlClientInjector.injectMembers(target);
  }

  /**
   * Holds the modules the factories read. build() may be called more than once: each call gives a
   * separate component that shares these module objects but not the cached instances.
   */
  public static final class Builder {
    /**
     * Each module stays null until build() replaces it with a default. ViewModelModule alone backs
     * seven factories.
     */
    private ViewModelModule viewModelModule;
    private RemoteControlClientModule remoteControlClientModule;
    private EventBusModule eventBusModule;
    private SessionManagerModule sessionManagerModule;
    private ErrorReporterModule errorReporterModule;
    private AppSettingsModule appSettingsModule;
    private FavouritesCacheModule favouritesCacheModule;
    private RatingGuardModule ratingGuardModule;
    private ProductPlayerModule productPlayerModule;
    private PlaybackManagerModule playbackManagerModule;
    private OfferPurchaserModule offerPurchaserModule;
    private NetworkPvrModule networkPvrModule;
    private TrustedSslProviderModule trustedSslProviderModule;
    private HttpClientModule httpClientModule;
    private CoverUrlResolverModule coverUrlResolverModule;
    private NetworkReceiverModule networkReceiverModule;
    private LayoutMetricsModule layoutMetricsModule;
    
    private Builder() {  
    }

    // Modules that were not set fall back to default instances.
    public AppGraph build() {  
      if (eventBusModule == null) {
       this.eventBusModule = new EventBusModule();
      }
      if (sessionManagerModule == null) {
       this.sessionManagerModule = new SessionManagerModule();
      }
      if (errorReporterModule == null) {
       this.errorReporterModule = new ErrorReporterModule();
      }
      if (viewModelModule == null) {
       this.viewModelModule = new ViewModelModule();
      }
      if (remoteControlClientModule == null) {
       this.remoteControlClientModule = new RemoteControlClientModule();
      }
      if (appSettingsModule == null) {
       this.appSettingsModule = new AppSettingsModule();
      }
      if (favouritesCacheModule == null) {
       this.favouritesCacheModule = new FavouritesCacheModule();
      }
      if (ratingGuardModule == null) {
       this.ratingGuardModule = new RatingGuardModule();
      }
      if (productPlayerModule == null) {
       this.productPlayerModule = new ProductPlayerModule();
      }
      if (playbackManagerModule == null) {
       this.playbackManagerModule = new PlaybackManagerModule();
      }
      if (offerPurchaserModule == null) {
       this.offerPurchaserModule = new OfferPurchaserModule();
      }
      if (networkPvrModule == null) {
       this.networkPvrModule = new NetworkPvrModule();
      }
      if (httpClientModule == null) {
       this.httpClientModule = new HttpClientModule();
      }
      if (trustedSslProviderModule == null) {
       this.trustedSslProviderModule = new TrustedSslProviderModule();
      }
      if (coverUrlResolverModule == null) {
       this.coverUrlResolverModule = new CoverUrlResolverModule();
      }
      if (networkReceiverModule == null) {
       this.networkReceiverModule = new NetworkReceiverModule();
      }
      if (layoutMetricsModule == null) {
       this.layoutMetricsModule = new LayoutMetricsModule();
      }
      // initialize reads all seventeen module fields, so all of them must be non-null by this
      // point, which the checks above ensure.
      return new AppComponent(this);
    }
  }
}
