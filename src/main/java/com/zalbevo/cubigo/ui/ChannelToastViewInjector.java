/*
 * Dagger members injector that fills a ChannelToastView's settings and coverUrlResolver fields
 * from two providers. create wraps the constructor, and injectMembers asks each provider for a
 * value on every call.
 */
package com.zalbevo.cubigo.ui;

import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ChannelToastViewInjector implements MembersInjector<ChannelToastView> {
    private final Provider<AppSettings> settingsProvider;
    private final Provider<CoverUrlResolver> coverUrlResolverProvider;

    public ChannelToastViewInjector(Provider<AppSettings> settingsProvider, Provider<CoverUrlResolver> coverUrlResolverProvider) {
        // The asserts run only when assertions are enabled, so in a normal run a null provider is
        // stored here and fails later at get().
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;

        assert coverUrlResolverProvider != null;
        this.coverUrlResolverProvider = coverUrlResolverProvider;
    }

    public static MembersInjector<ChannelToastView> create(Provider<AppSettings> settingsProvider, Provider<CoverUrlResolver> coverUrlResolverProvider) {
        return new ChannelToastViewInjector(settingsProvider, coverUrlResolverProvider);
    }

    @Override
    public void injectMembers(ChannelToastView instance) {
        // A null view is rejected before either provider is asked for a value.
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        instance.settings = settingsProvider.get();
        instance.coverUrlResolver = coverUrlResolverProvider.get();
    }
}
