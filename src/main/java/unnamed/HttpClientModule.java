package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

import okhttp3.OkHttpClient;

public class HttpClientModule {
    public HttpClientModule() {
    }

    // Builds the client on top of the socket factory of the supplied SSL context.
    OkHttpClient provideHttpClient(TrustedSslProvider sslProvider) {
        // sslProvider must be non-null, because it is dereferenced before any builder call.
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslProvider.getSslContext().getSocketFactory(), sslProvider.getTrustManager())
                .build();
     return client;
    }

}
