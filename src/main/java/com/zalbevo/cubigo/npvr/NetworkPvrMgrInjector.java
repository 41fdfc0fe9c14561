/*
 * Fills NetworkPVRMgr's package-private dependencies, an error reporter, a folder manager,
 * settings and an OkHttpClient, for code in the same package. create wraps the providers in an
 * injector. injectMembers asks each provider once per call, so one injector can fill several
 * managers.
 */
package com.zalbevo.cubigo.npvr;

import com.zalbevo.cubigo.utils.AppSettings;

import unnamed.ErrorReporter;
import okhttp3.OkHttpClient;
import dagger.MembersInjector;
import unnamed.NpvrFolderManager;
import javax.inject.Provider;

/**
 * Sets the four injected NetworkPVRMgr fields, each from the provider named after it.
 */
public final class NetworkPvrMgrInjector implements MembersInjector<NetworkPVRMgr> {
    /**
     * Feeds the manager's errorHandler field, even though the provided type is ErrorReporter.
     */
    private final Provider<ErrorReporter> errorHandlerProvider;
    private final Provider<NpvrFolderManager> npvrFolderManagerProvider;
    private final Provider<AppSettings> settingsProvider;
    private final Provider<OkHttpClient> clientProvider;

    public NetworkPvrMgrInjector(Provider<ErrorReporter> errorHandlerProvider, Provider<NpvrFolderManager> npvrFolderManagerProvider, Provider<AppSettings> settingsProvider, Provider<OkHttpClient> clientProvider) {

        // These checks apply only when assertions are enabled. Otherwise a null provider fails at
        // its get call in injectMembers.
        assert errorHandlerProvider != null;
        this.errorHandlerProvider = errorHandlerProvider;
        assert npvrFolderManagerProvider != null;
        this.npvrFolderManagerProvider = npvrFolderManagerProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert clientProvider != null;
        this.clientProvider = clientProvider;
    }

    public static MembersInjector<NetworkPVRMgr> create(Provider<ErrorReporter> errorHandlerProvider,
                                                                 Provider<NpvrFolderManager> npvrFolderManagerProvider,
                                                                 Provider<AppSettings> settingsProvider,
                                                                 Provider<OkHttpClient> clientProvider) {
        return new NetworkPvrMgrInjector(errorHandlerProvider, npvrFolderManagerProvider, settingsProvider, clientProvider);
    }

    @Override
    public void injectMembers(NetworkPVRMgr instance) {
        // Rejects a null target before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assigned in this order. If a provider throws, the fields after it keep their earlier
        // values.
        instance.errorHandler = errorHandlerProvider.get();
        instance.npvrFolderManager = npvrFolderManagerProvider.get();
        instance.settings = settingsProvider.get();
        instance.client = clientProvider.get();
    }
}
