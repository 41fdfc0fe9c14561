/*
 * Constructs a new NetworkChangeReceiver on each call; AppComponent's scoped provider keeps the
 * first.
 */
package unnamed;

import com.zalbevo.cubigo.utils.NetworkChangeReceiver;

public class NetworkReceiverModule {

    public NetworkReceiverModule() {

    }

    NetworkChangeReceiver provideNetworkChangeReceiver() {
        return new NetworkChangeReceiver();
    }

}
