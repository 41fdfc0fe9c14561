package unnamed;

public class ProductCacheModule {

    /**
     * Returns a new ProductPlayer2 on every call; nothing is cached.
     */
    ProductPlayer2 provideProductCache() {
        return new ProductPlayer2();
    }
}
