package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

public final class UtilsFactory implements ve {
  private final UtilsModule2 module;

  public UtilsFactory(UtilsModule2 module) {
    assert module != null;
    this.module = module;
  }

  public static ve<TrustedSslProvider> create(UtilsModule2 module) {
    return new UtilsFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of reaching callers.
   */
  public TrustedSslProvider provide() {
    TrustedSslProvider result = module.provideUtils();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  @Override
  public Object b() {
    return provide();
  }
}
