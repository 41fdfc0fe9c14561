/*
 * Module method that builds a new OfferPurchaser each time it is called.
 */
package unnamed;

public class OfferPurchaserModule {

    OfferPurchaser provideOfferPurchaser() {
        return new OfferPurchaser();
    }
}
