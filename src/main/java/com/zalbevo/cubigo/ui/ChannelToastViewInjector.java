package com.zalbevo.cubigo.ui;

import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ChannelToastViewInjector implements MembersInjector<ChannelToastView> {
    private final Provider<AppSettings> utilsProvider;
    private final Provider<CoverUrlResolver> cacheProvider;

    public ChannelToastViewInjector(Provider<AppSettings> utilsProvider, Provider<CoverUrlResolver> cacheProvider) {
        assert utilsProvider != null;
        this.utilsProvider = utilsProvider;

        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<ChannelToastView> create(Provider<AppSettings> utilsProvider, Provider<CoverUrlResolver> cacheProvider) {
        return new ChannelToastViewInjector(utilsProvider, cacheProvider);
    }

    @Override
    public void injectMembers(ChannelToastView instance) {
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        instance.utils = utilsProvider.get();
        instance.cache = cacheProvider.get();
    }
}
