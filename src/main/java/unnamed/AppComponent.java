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
 * Implements AppGraph with one provider or members injector per type. Every field is written once,
 * in initialize, which runs only from the private constructor. Instances therefore come only from
 * Builder.build.
 */
public final class AppComponent implements AppGraph {
  private Provider<EventBus> eventBus;
  private Provider<SessionManager> sessionManagerProvider;
  private Provider<ErrorReporter> errorReporterProvider;
  private Provider<NpvrFolderManager> npvrFolderManagerProvider;
  private Provider<EpgScheduler> epgSchedulerProvider;
  private Provider<RemoteControlClient> remoteControlClientProvider;
  private Provider<com.zalbevo.cubigo.utils.AppSettings> utilsProvider;
  private Provider<FavouritesCache> favouritesCacheProvider;
  private Provider<RatingGuard> ratingGuardProvider;
  private Provider<ProductPlayer> productPlayerProvider;
  private Provider<PlaybackManager> productPlayer2Provider;
  private Provider<OfferPurchaser> offerPurchaserProvider;
  private Provider<NetworkPVRMgr> networkPvrMgr;
  private Provider<com.zalbevo.cubigo.utils.TrustedSslProvider> trustedSslProvider;
  private Provider<OkHttpClient> httpClient;
  private Provider<com.zalbevo.cubigo.utils.CoverUrlResolver> coverUrlResolverProvider;
  private Provider<NetworkChangeReceiver> networkChangeReceiver;
  private Provider<com.zalbevo.cubigo.utils.LayoutMetrics> layoutMetricsProvider;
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
  private MembersInjector<PlaybackManager> productPlayer2Injector;
  private MembersInjector<OfferPurchaser> offerPurchaserInjector;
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
  
  private AppComponent(Builder builder) {  
    // Checked only when assertions are enabled; otherwise a null builder fails inside initialize
    // with a NullPointerException.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns an empty Builder; build then fills every module with a default instance.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Same as builder().build(): every module gets its default instance.
   */
  public static AppGraph create() {  
    return new Builder().build();
  }

  // Wires the scoped providers first, then the members injectors that consume them.
  private void initialize(final Builder builder) {  
    // Order matters throughout. Each create call captures the current value of the fields passed
    // to it, so a field read before it is assigned is passed on as null. With assertions off,
    // nothing catches that early.
    this.eventBus = ScopedProvider.create(EventBusProvider.create(builder.eventBusModule));
    this.sessionManagerProvider = ScopedProvider.create(SessionManagerFactory.create(builder.sessionManagerModule));
    this.errorReporterProvider = ScopedProvider.create(ErrorReporterFactory.create(builder.errorReporterModule));
    this.npvrFolderManagerProvider = ScopedProvider.create(NpvrFolderManagerFactory.create(builder.viewModelModule));
    this.epgSchedulerProvider = ScopedProvider.create(EpgSchedulerFactory.create(builder.viewModelModule));
    // remoteControlClientProvider is built by RemoteControlClientFactory from channelModule; go by the type
    // parameter, not the factory name.
    this.remoteControlClientProvider = ScopedProvider.create(RemoteControlClientFactory.create(builder.channelModule));
    // utilsProvider holds AppSettings and is created by AppSettingsProvider from coreModule. Nearly every
    // injector below reads it.
    this.utilsProvider = ScopedProvider.create(AppSettingsProvider.create(builder.coreModule));
    this.favouritesCacheProvider = ScopedProvider.create(FavouritesCacheFactory.create(builder.favouritesCacheModule));
    // ratingGuardProvider comes from RatingGuardFactory. The next two providers come from
    // PlaybackManagerFactory (PlaybackManager) and OfferPurchaserFactory (OfferPurchaser).
    this.ratingGuardProvider = ScopedProvider.create(RatingGuardFactory.create(builder.serviceCacheModule));
    this.productPlayerProvider = ScopedProvider.create(ProductPlayerFactory.create(builder.productPlayerModule));
    this.productPlayer2Provider = ScopedProvider.create(PlaybackManagerFactory.create(builder.productCacheModule));
    this.offerPurchaserProvider = ScopedProvider.create(OfferPurchaserFactory.create(builder.productModule));
    this.networkPvrMgr = ScopedProvider.create(NetworkPvrMgrFactory.create(builder.networkPvrModule));
    // Must be assigned before httpClient, which captures it. utilsModule2 feeds TrustedSslProviderFactory here,
    // while utilsModule feeds CoverUrlResolverProvider for CoverUrlResolver.
    this.trustedSslProvider = ScopedProvider.create(TrustedSslProviderFactory.create(builder.utilsModule2));
    this.httpClient = ScopedProvider.create(HttpClientProvider.create(builder.httpClientModule, trustedSslProvider));
    this.coverUrlResolverProvider = ScopedProvider.create(CoverUrlResolverProvider.create(builder.utilsModule));
    this.networkChangeReceiver = ScopedProvider.create(NetworkChangeReceiverProvider.create(builder.networkReceiverModule));
    this.layoutMetricsProvider = ScopedProvider.create(LayoutMetricsProvider.create(builder.receiverModule));
    // Must be assigned before cubiPlayerInjector, which delegates to it.
    this.baseActivityInjector = BaseActivityMembersInjector.create(MembersInjectors.<FragmentActivity>noOp(), eventBus, sessionManagerProvider, errorReporterProvider, npvrFolderManagerProvider, epgSchedulerProvider, remoteControlClientProvider, utilsProvider, favouritesCacheProvider, ratingGuardProvider, productPlayerProvider, productPlayer2Provider, offerPurchaserProvider, networkPvrMgr, this.httpClient, coverUrlResolverProvider, networkChangeReceiver, layoutMetricsProvider);
    // Must be assigned before the ten fragment injectors below, which all delegate to it.
    this.customFragmentInjector = CustomFragmentMembersInjector.create(MembersInjectors.<Fragment>noOp(), eventBus, utilsProvider, npvrFolderManagerProvider, epgSchedulerProvider, ratingGuardProvider, productPlayer2Provider, networkPvrMgr, productPlayerProvider, errorReporterProvider, favouritesCacheProvider, remoteControlClientProvider, this.httpClient, coverUrlResolverProvider, layoutMetricsProvider);
    // These fragment types receive exactly what customFragmentInjector sets. A field declared only
    // on one subclass would need an injector of its own.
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
    this.childrenProviderInjector = ChildrenProviderInjector.create(errorReporterProvider, utilsProvider, this.httpClient);
    this.productPlayerInjector = ProductPlayerInjector.create(errorReporterProvider, utilsProvider, this.httpClient);
    this.networkPvrMgrInjector = NetworkPvrMgrInjector.create(errorReporterProvider, npvrFolderManagerProvider, utilsProvider, this.httpClient);
    this.productPlayer2Injector = PlaybackManagerInjector.create(errorReporterProvider, utilsProvider, ratingGuardProvider, productPlayerProvider, remoteControlClientProvider, eventBus, layoutMetricsProvider);
    this.offerPurchaserInjector = OfferPurchaserInjector.create(errorReporterProvider, utilsProvider, ratingGuardProvider, productPlayer2Provider, this.httpClient);
    // Created apart from the other providers, but still before remoteControlClientInjector,
    // itemDataRouterInjector and the later injectors that capture it.
    this.servicesProvider = ScopedProvider.create(ServicesProviderFactory.create(builder.viewModelModule));
    this.remoteControlClientInjector = RemoteControlClientInjector.create(errorReporterProvider, utilsProvider, ratingGuardProvider, servicesProvider, trustedSslProvider, this.httpClient, eventBus);
    // These three providers must exist before itemDataRouterInjector captures them.
    this.channelsProvider = ScopedProvider.create(ChannelsProviderFactory.create(builder.viewModelModule));
    this.recommendationsProvider = ScopedProvider.create(RecommendationsProviderFactory.create(builder.viewModelModule));
    this.childrenProvider = ScopedProvider.create(ChildrenProviderFactory.create(builder.viewModelModule));
    this.itemDataRouterInjector = ItemDataRouterInjector.create(channelsProvider, servicesProvider, recommendationsProvider, childrenProvider);
    // Must be assigned before treeNodeInjector, its only consumer here.
    this.itemDataRouterProvider = ScopedProvider.create(ItemDataRouterFactory.create(builder.viewModelModule));
    this.treeNodeInjector = TreeNodeMembersInjector.create(MembersInjectors.<PagedList>noOp(), itemDataRouterProvider);
    // inject(NpvrFolderManager) is served by NpvrFolderManagerInjector, which also takes
    // childrenProviderInjector.
    this.npvrFolderManagerInjector = NpvrFolderManagerInjector.create(childrenProviderInjector, errorReporterProvider, this.httpClient, servicesProvider, utilsProvider);
    this.channelsProviderInjector = MembersInjectors.<ChannelsProvider>delegatingTo(this.childrenProviderInjector);
    this.recommendationsProviderInjector = MembersInjectors.<RecommendationsProvider>delegatingTo(this.childrenProviderInjector);
    this.favouritesCacheInjector = FavouritesCacheInjector.create(utilsProvider);
    // Fills SessionManager from the same utilsProvider and httpClient objects that the other
    // injectors receive.
    this.sessionManagerInjector = SessionManagerMembersInjector.create(utilsProvider, this.httpClient);
    // inject(RatingGuard) goes through RatingGuardInjector, which takes only utilsProvider.
    this.ratingGuardInjector = RatingGuardInjector.create(utilsProvider);
    this.epgSchedulerInjector = EpgSchedulerInjector.create(childrenProviderInjector, errorReporterProvider, npvrFolderManagerProvider, servicesProvider, this.httpClient);
    this.servicesProviderInjector = MembersInjectors.<ServicesProvider>delegatingTo(this.childrenProviderInjector);
    this.errorReporterInjector = ErrorReporterInjector.create(eventBus);
    this.appServicesInjector = AppServicesInjector.create(utilsProvider, favouritesCacheProvider, ratingGuardProvider, productPlayerProvider, errorReporterProvider, productPlayer2Provider, networkPvrMgr, eventBus, coverUrlResolverProvider, layoutMetricsProvider);
    // A CubiPlayer is injected exactly as a BaseActivity, through baseActivityInjector.
    this.cubiPlayerInjector = MembersInjectors.<CubiPlayer>delegatingTo(this.baseActivityInjector);
    this.channelToastViewInjector = ChannelToastViewInjector.create(utilsProvider, coverUrlResolverProvider);
    this.pageWebViewClientInjector = PageWebViewClientInjector.create(MembersInjectors.<WebViewClient>noOp(), eventBus);
    this.coverUrlResolverInjector = CoverUrlResolverMembersInjector.create(utilsProvider, layoutMetricsProvider);
    this.networkChangeReceiverInjector = NetworkChangeReceiverInjector.create(MembersInjectors.<BroadcastReceiver>noOp(), remoteControlClientProvider, utilsProvider);
  }

  /**
   * Each overload only forwards to the injector built for that type in initialize; it adds no
   * checks of its own.
   */
  @Override
  public void inject(SessionManager target) {  
    sessionManagerInjector.injectMembers(target);
  }

  @Override
  public void inject(BaseActivity target) {  
    baseActivityInjector.injectMembers(target);
  }

  @Override
  public void inject(CustomFragment target) {  
    customFragmentInjector.injectMembers(target);
  }

  @Override
  public void inject(EpgDetailsFragment target) {  
    // Uses a delegating injector, so the result is the same as inject(CustomFragment) on this
    // object.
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
    treeNodeInjector.injectMembers(target);
  }

  @Override
  public void inject(ChildrenProvider target) {  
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
    productPlayer2Injector.injectMembers(target);
  }

  @Override
  public void inject(OfferPurchaser target) {  
    offerPurchaserInjector.injectMembers(target);
  }

  @Override
  public void inject(RemoteControlClient target) {  
    remoteControlClientInjector.injectMembers(target);
  }

  /**
   * Collects the modules used by initialize. Any module still null when build runs is replaced by
   * its default.
   */
  public static final class Builder {
    private ViewModelModule viewModelModule;
    private RemoteControlClientModule channelModule;
    private EventBusModule eventBusModule;
    private SessionManagerModule sessionManagerModule;
    private ErrorReporterModule errorReporterModule;
    private AppSettingsModule coreModule;
    private FavouritesCacheModule favouritesCacheModule;
    private RatingGuardModule serviceCacheModule;
    private ProductPlayerModule productPlayerModule;
    private PlaybackManagerModule productCacheModule;
    private OfferPurchaserModule productModule;
    private NetworkPvrModule networkPvrModule;
    private TrustedSslProviderModule utilsModule2;
    private HttpClientModule httpClientModule;
    private CoverUrlResolverModule utilsModule;
    private NetworkReceiverModule networkReceiverModule;
    private LayoutMetricsModule receiverModule;
    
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
      if (channelModule == null) {
       this.channelModule = new RemoteControlClientModule();
      }
      if (coreModule == null) {
       this.coreModule = new AppSettingsModule();
      }
      if (favouritesCacheModule == null) {
       this.favouritesCacheModule = new FavouritesCacheModule();
      }
      if (serviceCacheModule == null) {
       this.serviceCacheModule = new RatingGuardModule();
      }
      if (productPlayerModule == null) {
       this.productPlayerModule = new ProductPlayerModule();
      }
      if (productCacheModule == null) {
       this.productCacheModule = new PlaybackManagerModule();
      }
      if (productModule == null) {
       this.productModule = new OfferPurchaserModule();
      }
      if (networkPvrModule == null) {
       this.networkPvrModule = new NetworkPvrModule();
      }
      if (httpClientModule == null) {
       this.httpClientModule = new HttpClientModule();
      }
      if (utilsModule2 == null) {
       this.utilsModule2 = new TrustedSslProviderModule();
      }
      if (utilsModule == null) {
       this.utilsModule = new CoverUrlResolverModule();
      }
      if (networkReceiverModule == null) {
       this.networkReceiverModule = new NetworkReceiverModule();
      }
      if (receiverModule == null) {
       this.receiverModule = new LayoutMetricsModule();
      }
      // Each call returns a new AppComponent. Repeated calls reuse the same module objects held by
      // this Builder.
      return new AppComponent(this);
    }
  }
}
