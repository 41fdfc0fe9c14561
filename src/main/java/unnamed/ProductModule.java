package unnamed;

public class ProductModule {

    /**
     * Returns a new OfferPurchaser on every call; nothing is cached.
     */
    OfferPurchaser provideProduct() {
        return new OfferPurchaser();
    }
}
