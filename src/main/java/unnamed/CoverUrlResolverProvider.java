/*
 * A Dagger factory that supplies CoverUrlResolver objects by delegating to CoverUrlResolverModule;
 * the constructor and create only store the module, and get is where each object is built.
 */
package unnamed;

import com.zalbevo.cubigo.utils.CoverUrlResolver;

import dagger.internal.Factory;

public final class CoverUrlResolverProvider implements Factory<CoverUrlResolver> {
  private final CoverUrlResolverModule module;
  
  public CoverUrlResolverProvider(CoverUrlResolverModule module) {  
    // This is checked only when assertions are enabled; otherwise a null module is stored and
    // fails on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public CoverUrlResolver get() {  
    // Each get() builds a fresh CoverUrlResolver through provideCoverUrlResolver. A null return becomes a
    // NullPointerException here.
    CoverUrlResolver provided = module.provideCoverUrlResolver();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.zalbevo.cubigo.utils.CoverUrlResolver> create(CoverUrlResolverModule module) {  
    return new CoverUrlResolverProvider(module);
  }
}
