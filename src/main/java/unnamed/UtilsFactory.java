package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

import dagger.internal.Factory;

public final class UtilsFactory implements Factory<TrustedSslProvider> {
  private final UtilsModule2 module;

  public UtilsFactory(UtilsModule2 module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<TrustedSslProvider> create(UtilsModule2 module) {
    return new UtilsFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of reaching callers.
   */
  @Override
  public TrustedSslProvider get() {
    TrustedSslProvider result = module.provideUtils();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
