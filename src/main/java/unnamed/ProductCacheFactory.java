package unnamed;

import dagger.internal.Factory;

public final class ProductCacheFactory implements Factory<ProductPlayer2> {
  private final ProductCacheModule module;

  public ProductCacheFactory(ProductCacheModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<ProductPlayer2> create(ProductCacheModule module) {
    return new ProductCacheFactory(module);
  }

  /**
   * A null from the module throws here, so provide() never returns null to callers.
   */
  @Override
  public ProductPlayer2 get() {
    ProductPlayer2 result = module.provideProductCache();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
