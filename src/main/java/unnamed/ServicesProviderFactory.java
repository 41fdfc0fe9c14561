package unnamed;

import dagger.internal.Factory;

/**
 * Turns ViewModelModule.provideServicesProvider into a Factory. Each get() creates a new object
 * and rejects null with NullPointerException. AppComponent caches the first one in a
 * ScopedProvider and passes that provider to four injectors.
 */
public final class ServicesProviderFactory implements Factory<ServicesProvider> {
  private final ViewModelModule module;
  
  public ServicesProviderFactory(ViewModelModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ServicesProvider get() {  
    ServicesProvider provided = module.provideServicesProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ServicesProvider> create(ViewModelModule module) {  
    return new ServicesProviderFactory(module);
  }
}
