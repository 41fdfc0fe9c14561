/*
 * Wraps ViewModelModule.provideRecommendationsProvider as a dagger Factory. Each get() calls the
 * module again and throws NullPointerException if it returns null. AppComponent wraps it in
 * ScopedProvider, so each component keeps one such object.
 */
package unnamed;

import dagger.internal.Factory;

public final class RecommendationsProviderFactory implements Factory<RecommendationsProvider> {
  private final ViewModelModule module;
  
  public RecommendationsProviderFactory(ViewModelModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public RecommendationsProvider get() {  
    RecommendationsProvider provided = module.provideRecommendationsProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RecommendationsProvider> create(ViewModelModule module) {  
    return new RecommendationsProviderFactory(module);
  }
}
