package com.zalbevo.cubigo.utils;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CoverUrlResolverMembersInjector implements MembersInjector<CoverUrlResolver> {
    private final Provider<AppSettings> settingsProvider;
    private final Provider<LayoutMetrics> popupProvider;

    public CoverUrlResolverMembersInjector(Provider<AppSettings> settingsProvider, Provider<LayoutMetrics> popupProvider) {
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;

        assert popupProvider != null;
        this.popupProvider = popupProvider;
    }

    public static MembersInjector<CoverUrlResolver> create(Provider<AppSettings> settingsProvider, Provider<LayoutMetrics> popupProvider) {
        return new CoverUrlResolverMembersInjector(settingsProvider, popupProvider);
    }

    @Override
    public void injectMembers(CoverUrlResolver instance) {
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        instance.settings = settingsProvider.get();
        instance.channelPopup = popupProvider.get();
    }
}
