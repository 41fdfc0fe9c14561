package unnamed;

public class ServiceCacheModule {
    /**
     * Returns a new RatingGuard on every call; nothing is cached.
     */
    RatingGuard provideServiceCache() {
        return new RatingGuard();
    }
}
