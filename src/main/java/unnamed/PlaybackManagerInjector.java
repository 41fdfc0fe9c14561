package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.LayoutMetrics;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

/**
 * Fills the package-private dependency fields of PlaybackManager.
 */
public final class PlaybackManagerInjector implements MembersInjector<PlaybackManager> {
  private final Provider<ErrorReporter> errorHandlerProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<RatingGuard> purchaseCheckerProvider;
  private final Provider<ProductPlayer> playbackControllerProvider;
  private final Provider<RemoteControlClient> stbClientProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<LayoutMetrics> layoutConfigProvider;

  public PlaybackManagerInjector(Provider<ErrorReporter> errorHandlerProvider, Provider<AppSettings> settingsProvider, Provider<RatingGuard> purchaseCheckerProvider, Provider<ProductPlayer> playbackControllerProvider, Provider<RemoteControlClient> stbClientProvider, Provider<EventBus> eventBusProvider, Provider<LayoutMetrics> layoutConfigProvider) {  
    // The asserts only run when assertions are enabled. Otherwise a null provider is stored and
    // fails later at get().
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert purchaseCheckerProvider != null;
    this.purchaseCheckerProvider = purchaseCheckerProvider;
    assert playbackControllerProvider != null;
    this.playbackControllerProvider = playbackControllerProvider;
    assert stbClientProvider != null;
    this.stbClientProvider = stbClientProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert layoutConfigProvider != null;
    this.layoutConfigProvider = layoutConfigProvider;
  }

  public static MembersInjector<PlaybackManager> create(Provider<ErrorReporter> errorHandlerProvider, Provider<AppSettings> settingsProvider, Provider<RatingGuard> purchaseCheckerProvider, Provider<ProductPlayer> playbackControllerProvider, Provider<RemoteControlClient> stbClientProvider, Provider<EventBus> eventBusProvider, Provider<LayoutMetrics> layoutConfigProvider) {  
    return new PlaybackManagerInjector(errorHandlerProvider, settingsProvider, purchaseCheckerProvider, playbackControllerProvider, stbClientProvider, eventBusProvider, layoutConfigProvider);
  }

  @Override
  public void injectMembers(PlaybackManager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so each instance receives whatever the providers return
    // at that moment.
    instance.errorHandler = errorHandlerProvider.get();
    instance.settings = settingsProvider.get();
    instance.purchaseChecker = purchaseCheckerProvider.get();
    instance.playbackController = playbackControllerProvider.get();
    instance.stbClient = stbClientProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.layoutConfig = layoutConfigProvider.get();
  }
}
