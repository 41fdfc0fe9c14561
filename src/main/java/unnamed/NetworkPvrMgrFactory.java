/*
 * Dagger factory that yields the NetworkPVRMgr built by NetworkPvrModule.provideNetworkPvrMgr on
 * every get call.
 */
package unnamed;

import com.zalbevo.cubigo.npvr.NetworkPVRMgr;

import dagger.internal.Factory;

public final class NetworkPvrMgrFactory implements Factory<NetworkPVRMgr> {
  private final NetworkPvrModule module;

  public NetworkPvrMgrFactory(NetworkPvrModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<NetworkPVRMgr> create(NetworkPvrModule module) {
    return new NetworkPvrMgrFactory(module);
  }

  @Override
  public NetworkPVRMgr get() {
    NetworkPVRMgr result = module.provideNetworkPvrMgr();
    // A module that returns null makes get throw instead of handing null to the object being
    // injected.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }
}
