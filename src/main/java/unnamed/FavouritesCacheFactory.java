/*
 * Adapts FavouritesCacheModule.provideFavouritesCache to a dagger Factory. Each get() creates a
 * new cache and throws NullPointerException if null comes back. AppComponent's ScopedProvider
 * keeps the first cache per component.
 */
package unnamed;

import dagger.internal.Factory;

public final class FavouritesCacheFactory implements Factory<FavouritesCache> {
  private final FavouritesCacheModule module;
  
  public FavouritesCacheFactory(FavouritesCacheModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public FavouritesCache get() {  
    FavouritesCache provided = module.provideFavouritesCache();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FavouritesCache> create(FavouritesCacheModule module) {  
    return new FavouritesCacheFactory(module);
  }
}
