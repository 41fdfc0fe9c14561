package com.zalbevo.cubigo.npvr;

import com.zalbevo.cubigo.utils.AppSettings;

import unnamed.ErrorReporter;
import okhttp3.OkHttpClient;
import dagger.MembersInjector;
import unnamed.NpvrFolderManager;
import javax.inject.Provider;

/**
 * Sets four NetworkPVRMgr fields whose names differ from their providers: managerProvider fills
 * errorHandler, recordProvider fills recordingList, utilsProvider fills session and taskProvider
 * fills client.
 */
public final class NetworkPvrMgrInjector implements MembersInjector<NetworkPVRMgr> {
    private final Provider<ErrorReporter> managerProvider;
    private final Provider<NpvrFolderManager> recordProvider;
    private final Provider<AppSettings> utilsProvider;
    private final Provider<OkHttpClient> taskProvider;

    public NetworkPvrMgrInjector(Provider<ErrorReporter> managerProvider, Provider<NpvrFolderManager> recordProvider, Provider<AppSettings> utilsProvider, Provider<OkHttpClient> taskProvider) {

        // An assert checks only when assertions are enabled. Otherwise a null provider fails
        // later, inside injectMembers.
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert recordProvider != null;
        this.recordProvider = recordProvider;
        assert utilsProvider != null;
        this.utilsProvider = utilsProvider;
        assert taskProvider != null;
        this.taskProvider = taskProvider;
    }

    public static MembersInjector<NetworkPVRMgr> create(Provider<ErrorReporter> managerProvider,
                                                                 Provider<NpvrFolderManager> recordProvider,
                                                                 Provider<AppSettings> utilsProvider,
                                                                 Provider<OkHttpClient> taskProvider) {
        return new NetworkPvrMgrInjector(managerProvider, recordProvider, utilsProvider, taskProvider);
    }

    @Override
    public void injectMembers(NetworkPVRMgr instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // If one provider throws, the fields after it stay unset.
        instance.errorHandler = managerProvider.get();
        instance.folderManager = recordProvider.get();
        instance.settings = utilsProvider.get();
        instance.client = taskProvider.get();
    }
}
