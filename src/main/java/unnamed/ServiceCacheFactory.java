package unnamed;

public final class ServiceCacheFactory implements ve {
  private final ServiceCacheModule module;

  public ServiceCacheFactory(ServiceCacheModule module) {
    // This assert is checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public static ve<RatingGuard> create(ServiceCacheModule module) {
    return new ServiceCacheFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of reaching callers.
   */
  public RatingGuard provide() {
    RatingGuard result = module.provideServiceCache();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  @Override
  public Object b() {
    return provide();
  }
}
