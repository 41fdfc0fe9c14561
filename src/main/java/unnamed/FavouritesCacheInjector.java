package unnamed;

import com.zalbevo.cubigo.utils.AppSettings;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FavouritesCacheInjector implements MembersInjector<FavouritesCache> {
    private final Provider<AppSettings> cacheProvider;

    public FavouritesCacheInjector(Provider<AppSettings> cacheProvider) {  
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<FavouritesCache> create(Provider<AppSettings> cacheProvider) {  
        return new FavouritesCacheInjector(cacheProvider);
    }

    @Override 
    public void injectMembers(FavouritesCache instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
    
        instance.cache = cacheProvider.get();
    }

}
