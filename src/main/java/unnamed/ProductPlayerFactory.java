/*
 * Exposes ProductPlayerModule.provideProductPlayer as a Factory. Every get() makes a new player
 * and turns a null result into NullPointerException. The ScopedProvider around it in AppComponent
 * caches the first player.
 */
package unnamed;

import dagger.internal.Factory;

public final class ProductPlayerFactory implements Factory<ProductPlayer> {
  private final ProductPlayerModule module;
  
  public ProductPlayerFactory(ProductPlayerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ProductPlayer get() {  
    ProductPlayer provided = module.provideProductPlayer();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProductPlayer> create(ProductPlayerModule module) {  
    return new ProductPlayerFactory(module);
  }
}
