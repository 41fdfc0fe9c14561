/*
 * Dagger factory that yields RatingGuardModule.provideRatingGuard's result on every get call and
 * throws if the module returns null.
 */
package unnamed;

import dagger.internal.Factory;

public final class RatingGuardFactory implements Factory<RatingGuard> {
  private final RatingGuardModule module;

  public RatingGuardFactory(RatingGuardModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<RatingGuard> create(RatingGuardModule module) {
    return new RatingGuardFactory(module);
  }

  @Override
  public RatingGuard get() {
    RatingGuard result = module.provideRatingGuard();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
