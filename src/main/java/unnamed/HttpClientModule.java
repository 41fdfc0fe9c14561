package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

public class HttpClientModule {
    public HttpClientModule() {
    }

    // Builds the client on top of the socket factory of the supplied SSL context.
    wu provideHttpClient(TrustedSslProvider sslProvider) {
        // sslProvider must be non-null, because it is dereferenced before any builder call.
        wu client = new wu.a()
                .a(sslProvider.getSslContext().getSocketFactory())
                .a();
     return client;
    }

}
