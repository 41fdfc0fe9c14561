/*
 * A Dagger factory for OfferPurchaser: it keeps the module it is given and asks that module on
 * every get, so callers receive whatever instance the module returns.
 */
package unnamed;

import dagger.internal.Factory;

public final class OfferPurchaserFactory implements Factory<OfferPurchaser> {
  private final OfferPurchaserModule module;

  public OfferPurchaserFactory(OfferPurchaserModule module) {
    // This is checked only when assertions are enabled; otherwise a null module fails later, in
    // get().
    assert module != null;
    this.module = module;
  }

  public static Factory<OfferPurchaser> create(OfferPurchaserModule module) {
    return new OfferPurchaserFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of being returned.
   */
  @Override
  public OfferPurchaser get() {
    OfferPurchaser result = module.provideOfferPurchaser();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
