/*
 * Supplies RatingGuard instances; each provideRatingGuard call constructs a new one.
 */
package unnamed;

public class RatingGuardModule {
    RatingGuard provideRatingGuard() {
        return new RatingGuard();
    }
}
