/*
 * Adapts ViewModelModule.provideChildrenProvider to dagger's Factory interface. Each get() makes a
 * new object and throws NullPointerException on null. The ScopedProvider around it in AppComponent
 * keeps one per component.
 */
package unnamed;

import dagger.internal.Factory;

public final class ChildrenProviderFactory implements Factory<ChildrenProvider> {
  private final ViewModelModule module;
  
  public ChildrenProviderFactory(ViewModelModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ChildrenProvider get() {  
    ChildrenProvider provided = module.provideChildrenProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ChildrenProvider> create(ViewModelModule module) {  
    return new ChildrenProviderFactory(module);
  }
}
