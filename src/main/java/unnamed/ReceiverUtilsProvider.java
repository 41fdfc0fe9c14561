package unnamed;

import com.zalbevo.cubigo.utils.LayoutMetrics;

import dagger.internal.Factory;

public final class ReceiverUtilsProvider implements Factory<LayoutMetrics> {
  private final ReceiverModule module;
  
  public ReceiverUtilsProvider(ReceiverModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LayoutMetrics get() {  
    // Each get() builds a fresh LayoutMetrics through provideReceiverUtils. A null return becomes
    // a NullPointerException here.
    LayoutMetrics provided = module.provideReceiverUtils();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<com.zalbevo.cubigo.utils.LayoutMetrics> create(ReceiverModule module) {  
    return new ReceiverUtilsProvider(module);
  }
}
