/*
 * Dagger members injector for NetworkChangeReceiver: it first runs the injector for the
 * BroadcastReceiver supertype, then sets the receiver's remoteControlClient and settings fields
 * from their providers. create is a static factory over the constructor, and each injectMembers
 * call asks the providers for values again.
 */
package com.zalbevo.cubigo.utils;

import android.content.BroadcastReceiver;

import dagger.MembersInjector;
import javax.inject.Provider;

import unnamed.RemoteControlClient;

public final class NetworkChangeReceiverInjector implements MembersInjector<NetworkChangeReceiver> {
    private final MembersInjector<BroadcastReceiver> supertypeInjector;
    private final Provider<RemoteControlClient> remoteControlClientProvider;
    private final Provider<AppSettings> settingsProvider;

    public NetworkChangeReceiverInjector(MembersInjector<BroadcastReceiver> supertypeInjector, Provider<RemoteControlClient> remoteControlClientProvider, Provider<AppSettings> settingsProvider) {
        // These asserts are checked only when assertions are enabled, so in a normal run a null
        // argument is accepted here.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;

        assert remoteControlClientProvider != null;
        this.remoteControlClientProvider = remoteControlClientProvider;

        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<NetworkChangeReceiver> create(MembersInjector<BroadcastReceiver> supertypeInjector, Provider<RemoteControlClient> remoteControlClientProvider, Provider<AppSettings> settingsProvider) {
        return new NetworkChangeReceiverInjector(supertypeInjector, remoteControlClientProvider, settingsProvider);
    }

    @Override
    public void injectMembers(NetworkChangeReceiver instance) {
        // A null receiver fails at once, before the supertype injector is called.
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        // Inherited members are injected before this class's own fields.
        supertypeInjector.injectMembers(instance);
        instance.remoteControlClient = remoteControlClientProvider.get();
        instance.settings = settingsProvider.get();
    }
}
