package unnamed;

public final class ChannelFactory implements ve {
  private final ChannelModule module;

  public ChannelFactory(ChannelModule module) {
    assert module != null;
    this.module = module;
  }

  public static ve<RemoteControlClient> create(ChannelModule module) {
    return new ChannelFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of being returned.
   */
  public RemoteControlClient provide() {
    RemoteControlClient result = module.provideChannel();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  @Override
  public Object b() {
    return provide();
  }
}
