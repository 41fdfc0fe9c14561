/*
 * Produces an OkHttpClient by first asking the captured provider for its TrustedSslProvider, then
 * passing that to HttpClientModule.provideHttpClient, which builds the client on that SSL context
 * and trust manager. Each get() builds a new client and throws NullPointerException on a null
 * result. AppComponent's ScopedProvider keeps only the first client.
 */
package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class HttpClientProvider implements Factory<OkHttpClient> {
  private final HttpClientModule module;
  private final Provider<TrustedSslProvider> sslProvider;
  
  public HttpClientProvider(HttpClientModule module,
      Provider<TrustedSslProvider> sslProvider) {  
    assert module != null;
    this.module = module;
    assert sslProvider != null;
    this.sslProvider = sslProvider;
  }

  @Override
  public OkHttpClient get() {  
    OkHttpClient provided = module.provideHttpClient(sslProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(HttpClientModule module,
      Provider<TrustedSslProvider> sslProvider) {  
    return new HttpClientProvider(module, sslProvider);
  }
}
