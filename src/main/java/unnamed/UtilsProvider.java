package unnamed;

import com.zalbevo.cubigo.utils.CoverUrlResolver;

import dagger.internal.Factory;

public final class UtilsProvider implements Factory<CoverUrlResolver> {
  private final UtilsModule module;
  
  public UtilsProvider(UtilsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CoverUrlResolver get() {  
    // Each get() builds a fresh CoverUrlResolver through provideUtils. A null return becomes a
    // NullPointerException here.
    CoverUrlResolver provided = module.provideUtils();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.zalbevo.cubigo.utils.CoverUrlResolver> create(UtilsModule module) {  
    return new UtilsProvider(module);
  }
}
