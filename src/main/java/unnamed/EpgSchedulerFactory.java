/*
 * Exposes ViewModelModule.provideEpgScheduler as a Factory. Every get() asks the module again and
 * turns a null answer into NullPointerException. AppComponent's ScopedProvider caches the first
 * scheduler.
 */
package unnamed;

import dagger.internal.Factory;

public final class EpgSchedulerFactory implements Factory<EpgScheduler> {
  private final ViewModelModule module;
  
  public EpgSchedulerFactory(ViewModelModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public EpgScheduler get() {  
    EpgScheduler provided = module.provideEpgScheduler();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EpgScheduler> create(ViewModelModule module) {  
    return new EpgSchedulerFactory(module);
  }
}
