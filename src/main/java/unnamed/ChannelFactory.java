package unnamed;

import dagger.internal.Factory;

public final class ChannelFactory implements Factory<RemoteControlClient> {
  private final ChannelModule module;

  public ChannelFactory(ChannelModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<RemoteControlClient> create(ChannelModule module) {
    return new ChannelFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of being returned.
   */
  @Override
  public RemoteControlClient get() {
    RemoteControlClient result = module.provideChannel();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
