/*
 * Dagger members injector for RatingGuard: create wraps a Provider of AppSettings, and each
 * injectMembers call takes an instance from it and stores it in the guard.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the package-private settings field of RatingGuard, which is why both classes share a
 * package.
 */
public final class RatingGuardInjector implements MembersInjector<RatingGuard> {
  private final Provider<AppSettings> settingsProvider;

  public RatingGuardInjector(Provider<AppSettings> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<RatingGuard> create(Provider<AppSettings> settingsProvider) {
    return new RatingGuardInjector(settingsProvider);
  }

  @Override
  public void injectMembers(RatingGuard instance) {
    // A null target is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get again, so whether guards share one settings object depends on the
    // provider.
    instance.settings = settingsProvider.get();
  }
}
