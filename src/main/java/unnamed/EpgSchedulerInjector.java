/*
 * A Dagger members injector for EpgScheduler. It holds one base injector and four providers, and
 * injectMembers uses them to fill an already constructed instance: the ChildrenProvider part
 * first, then the error reporter, NPVR folder manager, services provider and HTTP client fields.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Sets the injected fields of EpgScheduler. The ChildrenProvider members are set first, so the
 * base is filled before the subclass fields.
 */
public final class EpgSchedulerInjector implements MembersInjector<EpgScheduler> {
  private final MembersInjector<ChildrenProvider> baseInjector;
  private final Provider<ErrorReporter> errorHandlerProvider;
  private final Provider<NpvrFolderManager> npvrFolderManagerProvider;
  private final Provider<ServicesProvider> servicesProviderProvider;
  private final Provider<OkHttpClient> httpClientProvider;

  public EpgSchedulerInjector(MembersInjector<ChildrenProvider> baseInjector,
      Provider<ErrorReporter> errorHandlerProvider,
      Provider<NpvrFolderManager> npvrFolderManagerProvider,
      Provider<ServicesProvider> servicesProviderProvider,
      Provider<OkHttpClient> httpClientProvider) {
    // These asserts only run with assertions enabled. Otherwise a null provider goes unnoticed
    // until injection.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert npvrFolderManagerProvider != null;
    this.npvrFolderManagerProvider = npvrFolderManagerProvider;
    assert servicesProviderProvider != null;
    this.servicesProviderProvider = servicesProviderProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<EpgScheduler> create(
      MembersInjector<ChildrenProvider> baseInjector,
      Provider<ErrorReporter> errorHandlerProvider,
      Provider<NpvrFolderManager> npvrFolderManagerProvider,
      Provider<ServicesProvider> servicesProviderProvider,
      Provider<OkHttpClient> httpClientProvider) {    
    // create only forwards to the constructor, so it has the same unchecked-null behaviour.
    return new EpgSchedulerInjector(
        baseInjector, errorHandlerProvider, npvrFolderManagerProvider, servicesProviderProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(EpgScheduler instance) {
    // A null instance is rejected before the base injector or any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs first. If it fails, none of the four EpgScheduler fields below are
    // written.
    baseInjector.injectMembers(instance);
    // get() is called again on every injection, so whether two schedulers share these objects
    // depends on each provider's scoping. The fields are assigned directly, so the injector must
    // stay in their package.
    instance.errorHandler = errorHandlerProvider.get();
    instance.npvrFolderManager = npvrFolderManagerProvider.get();
    instance.servicesProvider = servicesProviderProvider.get();
    instance.httpClient = httpClientProvider.get();
  }
}
