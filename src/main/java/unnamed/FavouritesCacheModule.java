/*
 * Creates a new FavouritesCache per call; the scoped provider keeps the first.
 */
package unnamed;

public class FavouritesCacheModule {

    public FavouritesCacheModule() {

    }

    FavouritesCache provideFavouritesCache( ) {
        return new FavouritesCache();
    }
}
