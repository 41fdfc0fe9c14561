package unnamed;

import dagger.internal.Factory;

public final class ProductFactory implements Factory<OfferPurchaser> {
  private final ProductModule module;

  public ProductFactory(ProductModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<OfferPurchaser> create(ProductModule module) {
    return new ProductFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of being returned.
   */
  @Override
  public OfferPurchaser get() {
    OfferPurchaser result = module.provideProduct();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
