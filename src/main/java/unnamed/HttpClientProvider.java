package unnamed;

import com.zalbevo.cubigo.utils.TrustedSslProvider;

public final class HttpClientProvider implements Factory<wu> {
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
  public wu get() {  
    // Asks sslProvider for a TrustedSslProvider on every get(), then runs the client builder again
    // with it. A null client becomes a NullPointerException.
    wu provided = module.provideHttpClient(sslProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<wu> create(HttpClientModule module,
      Provider<TrustedSslProvider> sslProvider) {  
    return new HttpClientProvider(module, sslProvider);
  }
}
