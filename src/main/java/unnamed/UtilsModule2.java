package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

public class UtilsModule2 {
    /**
     * Returns a new TrustedSslProvider on every call; nothing is cached.
     */
    TrustedSslProvider provideUtils() {
        return new TrustedSslProvider();
    }
}
