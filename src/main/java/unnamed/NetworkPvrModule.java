/*
 * Module method that builds a new NetworkPVRMgr each time it is called.
 */
package unnamed;

import com.zalbevo.cubigo.npvr.NetworkPVRMgr;

public class NetworkPvrModule {
    NetworkPVRMgr provideNetworkPvrMgr() {
        return new NetworkPVRMgr();
    }
}
