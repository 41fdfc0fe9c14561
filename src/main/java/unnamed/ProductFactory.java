package unnamed;

public final class ProductFactory implements ve {
  private final ProductModule module;

  public ProductFactory(ProductModule module) {
    assert module != null;
    this.module = module;
  }

  public static ve<OfferPurchaser> create(ProductModule module) {
    return new ProductFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of being returned.
   */
  public OfferPurchaser provide() {
    OfferPurchaser result = module.provideProduct();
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
