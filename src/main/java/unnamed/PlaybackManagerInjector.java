/*
 * Writes seven dependencies into a PlaybackManager that already exists. The constructor, or the
 * static create that only forwards to it, stores one Provider per field. injectMembers then pulls
 * one value from each provider and assigns it to the matching package-private field, always in the
 * same order. The target must be non-null, and each call fetches fresh values rather than reusing
 * earlier ones.
 */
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
  /**
   * Feeds instance.errorHandler; the provider's type is ErrorReporter.
   */
  private final Provider<ErrorReporter> errorHandlerProvider;
  private final Provider<AppSettings> settingsProvider;
  private final Provider<RatingGuard> ratingGuardProvider;
  private final Provider<ProductPlayer> productPlayerProvider;
  private final Provider<RemoteControlClient> remoteControlClientProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<LayoutMetrics> layoutMetricsProvider;

  public PlaybackManagerInjector(Provider<ErrorReporter> errorHandlerProvider, Provider<AppSettings> settingsProvider, Provider<RatingGuard> ratingGuardProvider, Provider<ProductPlayer> productPlayerProvider, Provider<RemoteControlClient> remoteControlClientProvider, Provider<EventBus> eventBusProvider, Provider<LayoutMetrics> layoutMetricsProvider) {  
    // The asserts only run when assertions are enabled. Otherwise a null provider is stored and
    // fails later at get().
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert ratingGuardProvider != null;
    this.ratingGuardProvider = ratingGuardProvider;
    assert productPlayerProvider != null;
    this.productPlayerProvider = productPlayerProvider;
    assert remoteControlClientProvider != null;
    this.remoteControlClientProvider = remoteControlClientProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert layoutMetricsProvider != null;
    this.layoutMetricsProvider = layoutMetricsProvider;
  }

  /**
   * Parameters must keep the constructor's order, since each is passed straight through by
   * position and several could be swapped without a type error.
   */
  public static MembersInjector<PlaybackManager> create(Provider<ErrorReporter> errorHandlerProvider, Provider<AppSettings> settingsProvider, Provider<RatingGuard> ratingGuardProvider, Provider<ProductPlayer> productPlayerProvider, Provider<RemoteControlClient> remoteControlClientProvider, Provider<EventBus> eventBusProvider, Provider<LayoutMetrics> layoutMetricsProvider) {  
    return new PlaybackManagerInjector(errorHandlerProvider, settingsProvider, ratingGuardProvider, productPlayerProvider, remoteControlClientProvider, eventBusProvider, layoutMetricsProvider);
  }

  @Override
  public void injectMembers(PlaybackManager instance) {  
    // Checked before any provider is touched, so a null target fetches nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so each instance receives whatever the providers return
    // at that moment.
    instance.errorHandler = errorHandlerProvider.get();
    instance.settings = settingsProvider.get();
    instance.ratingGuard = ratingGuardProvider.get();
    instance.productPlayer = productPlayerProvider.get();
    instance.remoteControlClient = remoteControlClientProvider.get();
    instance.eventBus = eventBusProvider.get();
    // Assigned last: if an earlier get() throws, this field and any not yet reached keep their
    // previous values.
    instance.layoutMetrics = layoutMetricsProvider.get();
  }
}
