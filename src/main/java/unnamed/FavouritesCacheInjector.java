/*
 * Dagger members injector that gives a FavouritesCache its AppSettings, which the cache reads and
 * writes for both favourite sets.
 */
package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FavouritesCacheInjector implements MembersInjector<FavouritesCache> {
    private final Provider<AppSettings> settingsProvider;

    public FavouritesCacheInjector(Provider<AppSettings> settingsProvider) {  
        // Checked only when assertions are enabled; otherwise a null provider fails later, at
        // injection.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<FavouritesCache> create(Provider<AppSettings> settingsProvider) {  
        return new FavouritesCacheInjector(settingsProvider);
    }

    @Override 
    public void injectMembers(FavouritesCache instance) {
        // A null instance fails here, before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
    
        instance.settings = settingsProvider.get();
    }

}
