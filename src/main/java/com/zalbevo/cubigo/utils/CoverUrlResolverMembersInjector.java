/*
 * Dagger-style members injector that fills CoverUrlResolver's package-private settings and
 * layoutMetrics fields from two providers. create is the static factory for it. injectMembers
 * calls get on each provider on every call, so the providers decide whether instances are shared.
 * A null instance throws NullPointerException, while the asserts on the providers only run when
 * assertions are enabled.
 */
package com.zalbevo.cubigo.utils;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CoverUrlResolverMembersInjector implements MembersInjector<CoverUrlResolver> {
    private final Provider<AppSettings> settingsProvider;
    private final Provider<LayoutMetrics> layoutMetricsProvider;

    public CoverUrlResolverMembersInjector(Provider<AppSettings> settingsProvider, Provider<LayoutMetrics> layoutMetricsProvider) {
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;

        assert layoutMetricsProvider != null;
        this.layoutMetricsProvider = layoutMetricsProvider;
    }

    public static MembersInjector<CoverUrlResolver> create(Provider<AppSettings> settingsProvider, Provider<LayoutMetrics> layoutMetricsProvider) {
        return new CoverUrlResolverMembersInjector(settingsProvider, layoutMetricsProvider);
    }

    @Override
    public void injectMembers(CoverUrlResolver instance) {
        if (instance == null) throw new NullPointerException("Cannot inject members into a null reference");
        instance.settings = settingsProvider.get();
        instance.layoutMetrics = layoutMetricsProvider.get();
    }
}
