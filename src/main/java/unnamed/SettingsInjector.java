package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the package-private settings field of ratingGuard, which is why both classes share a
 * package.
 */
public final class SettingsInjector implements MembersInjector<ratingGuard> {
  private final Provider<AppSettings> settingsProvider;

  public SettingsInjector(Provider<AppSettings> settingsProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<ratingGuard> create(Provider<AppSettings> settingsProvider) {
    return new SettingsInjector(settingsProvider);
  }

  @Override
  public void injectMembers(ratingGuard instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Takes a value from the provider on each injection.
    instance.settings = settingsProvider.get();
  }
}
