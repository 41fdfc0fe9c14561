package unnamed;

public class CoverUrlResolverModule {
    public CoverUrlResolverModule() {
    }

    /**
     * Builds a new CoverUrlResolver on each call.
     */
    com.zalbevo.cubigo.utils.CoverUrlResolver provideCoverUrlResolver() {
        return new com.zalbevo.cubigo.utils.CoverUrlResolver();
    }
}
