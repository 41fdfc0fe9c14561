/*
 * Supplies TrustedSslProvider instances to the dependency graph: get() delegates to
 * TrustedSslProviderModule, which creates a new provider on every call, and rejects a null result
 * with a NullPointerException.
 */
package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

import dagger.internal.Factory;

public final class TrustedSslProviderFactory implements Factory<TrustedSslProvider> {
  private final TrustedSslProviderModule module;

  public TrustedSslProviderFactory(TrustedSslProviderModule module) {
    // Active only with assertions enabled; otherwise a null module surfaces at get().
    assert module != null;
    this.module = module;
  }

  public static Factory<TrustedSslProvider> create(TrustedSslProviderModule module) {
    return new TrustedSslProviderFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of reaching callers.
   */
  @Override
  public TrustedSslProvider get() {
    TrustedSslProvider result = module.provideTrustedSslProvider();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
