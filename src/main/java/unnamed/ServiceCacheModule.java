package unnamed;

public class ServiceCacheModule {
    /**
     * Returns a new ratingGuard on every call; nothing is cached.
     */
    ratingGuard provideServiceCache() {
        return new ratingGuard();
    }
}
