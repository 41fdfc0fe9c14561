/*
 * Wraps ViewModelModule.provideItemDataRouter as a Factory. Each get() returns a new router, and a
 * null result becomes NullPointerException. The ScopedProvider in AppComponent caches the first
 * router, which TreeNode injection then reuses.
 */
package unnamed;

import dagger.internal.Factory;

public final class ItemDataRouterFactory implements Factory<ItemDataRouter> {
  private final ViewModelModule module;
  
  public ItemDataRouterFactory(ViewModelModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ItemDataRouter get() {  
    ItemDataRouter provided = module.provideItemDataRouter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ItemDataRouter> create(ViewModelModule module) {  
    return new ItemDataRouterFactory(module);
  }
}
