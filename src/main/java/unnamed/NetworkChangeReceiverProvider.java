/*
 * Each get() calls NetworkReceiverModule.provideNetworkChangeReceiver, which constructs a new
 * receiver, and throws NullPointerException if null comes back. The ScopedProvider around it in
 * AppComponent keeps one receiver per component, shared by BaseActivity's injector.
 */
package unnamed;

import com.zalbevo.cubigo.utils.NetworkChangeReceiver;

import dagger.internal.Factory;

public final class NetworkChangeReceiverProvider implements Factory<NetworkChangeReceiver> {
  private final NetworkReceiverModule module;
  
  public NetworkChangeReceiverProvider(NetworkReceiverModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public NetworkChangeReceiver get() {  
    NetworkChangeReceiver provided = module.provideNetworkChangeReceiver();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NetworkChangeReceiver> create(NetworkReceiverModule module) {  
    return new NetworkChangeReceiverProvider(module);
  }
}
