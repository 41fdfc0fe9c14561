package unnamed;

public final class ProductCacheFactory implements ve {
  private final ProductCacheModule module;

  public ProductCacheFactory(ProductCacheModule module) {
    assert module != null;
    this.module = module;
  }

  public static ve<ProductPlayer2> create(ProductCacheModule module) {
    return new ProductCacheFactory(module);
  }

  /**
   * A null from the module throws here, so provide() never returns null to callers.
   */
  public ProductPlayer2 provide() {
    ProductPlayer2 result = module.provideProductCache();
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
