/*
 * Adapts ViewModelModule.provideNpvrFolderManager to a dagger Factory. Each get() creates a new
 * manager and rejects null with NullPointerException. AppComponent's scoped wrapper keeps one
 * manager, shared by several injectors.
 */
package unnamed;

import dagger.internal.Factory;

public final class NpvrFolderManagerFactory implements Factory<NpvrFolderManager> {
  private final ViewModelModule module;
  
  public NpvrFolderManagerFactory(ViewModelModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public NpvrFolderManager get() {  
    NpvrFolderManager provided = module.provideNpvrFolderManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NpvrFolderManager> create(ViewModelModule module) {  
    return new NpvrFolderManagerFactory(module);
  }
}
