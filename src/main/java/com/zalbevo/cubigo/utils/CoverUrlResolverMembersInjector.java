package com.zalbevo.cubigo.utils;

import unnamed.vd;
import unnamed.vx;

public final class CoverUrlResolverMembersInjector implements vd<CoverUrlResolver> {
    private final vx<AppSettings> settingsProvider;
    private final vx<LayoutMetrics> popupProvider;

    public CoverUrlResolverMembersInjector(vx<AppSettings> settingsProvider, vx<LayoutMetrics> popupProvider) {
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;

        assert popupProvider != null;
        this.popupProvider = popupProvider;
    }

    public static vd<CoverUrlResolver> create(vx<AppSettings> settingsProvider, vx<LayoutMetrics> popupProvider) {
        return new CoverUrlResolverMembersInjector(settingsProvider, popupProvider);
    }

    @Override
    public void a(CoverUrlResolver instance) {
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        instance.settings = settingsProvider.b();
        instance.channelPopup = popupProvider.b();
    }
}
