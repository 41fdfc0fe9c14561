package unnamed;

import dagger.internal.Factory;

public final class ServiceCacheFactory implements Factory<ratingGuard> {
  private final ServiceCacheModule module;

  public ServiceCacheFactory(ServiceCacheModule module) {
    // This assert is checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public static Factory<ratingGuard> create(ServiceCacheModule module) {
    return new ServiceCacheFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of reaching callers.
   */
  @Override
  public ratingGuard get() {
    ratingGuard result = module.provideServiceCache();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
