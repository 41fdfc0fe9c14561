/*
 * Wraps ViewModelModule.provideChannelsProvider as a dagger Factory. Each get() calls the module
 * again and rejects a null result with NullPointerException. AppComponent puts it inside
 * ScopedProvider, which keeps the first result.
 */
package unnamed;

import dagger.internal.Factory;

public final class ChannelsProviderFactory implements Factory<ChannelsProvider> {
  private final ViewModelModule module;
  
  public ChannelsProviderFactory(ViewModelModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ChannelsProvider get() {  
    ChannelsProvider provided = module.provideChannelsProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ChannelsProvider> create(ViewModelModule module) {  
    return new ChannelsProviderFactory(module);
  }
}
