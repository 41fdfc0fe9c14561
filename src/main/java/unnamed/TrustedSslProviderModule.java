/*
 * Module method that builds a new TrustedSslProvider each time it is called.
 */
package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

public class TrustedSslProviderModule {
    TrustedSslProvider provideTrustedSslProvider() {
        return new TrustedSslProvider();
    }
}
