/*
 * Dagger factory that returns the AppSettings built by AppSettingsModule; create wraps a module in
 * a new factory.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.internal.Factory;

public final class AppSettingsProvider implements Factory<AppSettings> {
  private final AppSettingsModule module;
  
  public AppSettingsProvider(AppSettingsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AppSettings get() {  
    // Each get() calls provideAppSettings again, so every call yields a distinct AppSettings.
    AppSettings provided = module.provideAppSettings();
    // A null from the module becomes a NullPointerException here, because the provides method is
    // not declared nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.zalbevo.cubigo.utils.AppSettings> create(AppSettingsModule module) {  
    return new AppSettingsProvider(module);
  }
}
