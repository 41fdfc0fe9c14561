/*
 * Returns a new ProductPlayer per call; the component's scoped provider keeps the first.
 */
package unnamed;

public class ProductPlayerModule {

    public ProductPlayerModule() {

    }

    ProductPlayer provideProductPlayer() {
        return new ProductPlayer();
    }
}
