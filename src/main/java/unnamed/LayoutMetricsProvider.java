/*
 * A Dagger factory that supplies LayoutMetrics objects by delegating to LayoutMetricsModule; the
 * constructor and create only keep the module for get.
 */
package unnamed;

import com.zalbevo.cubigo.utils.LayoutMetrics;

import dagger.internal.Factory;

public final class LayoutMetricsProvider implements Factory<LayoutMetrics> {
  private final LayoutMetricsModule module;
  
  public LayoutMetricsProvider(LayoutMetricsModule module) {  
    // This is checked only with assertions enabled; a null module otherwise fails on the first
    // get().
    assert module != null;
    this.module = module;
  }

  @Override
  public LayoutMetrics get() {  
    // Each get() builds a fresh LayoutMetrics through provideLayoutMetrics. A null return becomes
    // a NullPointerException here.
    LayoutMetrics provided = module.provideLayoutMetrics();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.zalbevo.cubigo.utils.LayoutMetrics> create(LayoutMetricsModule module) {  
    return new LayoutMetricsProvider(module);
  }
}
