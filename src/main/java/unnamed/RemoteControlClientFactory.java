/*
 * Hands RemoteControlClient instances to the dependency graph: get() calls
 * RemoteControlClientModule, which constructs a new client on each call, and throws
 * NullPointerException rather than pass a null on.
 */
package unnamed;

import dagger.internal.Factory;

public final class RemoteControlClientFactory implements Factory<RemoteControlClient> {
  private final RemoteControlClientModule module;

  public RemoteControlClientFactory(RemoteControlClientModule module) {
    // Only enforced when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public static Factory<RemoteControlClient> create(RemoteControlClientModule module) {
    return new RemoteControlClientFactory(module);
  }

  /**
   * Each call asks the module again; a null result throws instead of being returned.
   */
  @Override
  public RemoteControlClient get() {
    RemoteControlClient result = module.provideRemoteControlClient();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
