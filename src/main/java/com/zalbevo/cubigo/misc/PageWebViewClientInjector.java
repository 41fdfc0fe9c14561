/*
 * Dagger members injector for PageWebViewClient: injectMembers runs the supertype injector and
 * then sets eventBus from its provider, and create only wraps the constructor.
 */
package com.zalbevo.cubigo.misc;

import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PageWebViewClientInjector implements MembersInjector<PageWebViewClient> {
  private final MembersInjector<WebViewClient> webViewClientInjector;
  private final Provider<EventBus> eventBusProvider;

  public PageWebViewClientInjector(MembersInjector<WebViewClient> webViewClientInjector,
      Provider<EventBus> eventBusProvider) {
    // These asserts run only when Java assertions are enabled; otherwise null arguments are stored
    // without any check.
    assert webViewClientInjector != null;
    this.webViewClientInjector = webViewClientInjector;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<PageWebViewClient> create(
      MembersInjector<WebViewClient> webViewClientInjector, Provider<EventBus> eventBusProvider) {  
      return new PageWebViewClientInjector(webViewClientInjector, eventBusProvider);
  }

  @Override
  public void injectMembers(PageWebViewClient instance) {
    // A null instance gets an explicit NullPointerException with a message before any injection
    // happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get is called on every injection, so each instance receives whatever the provider
    // returns at that moment.
    webViewClientInjector.injectMembers(instance);  instance.eventBus = eventBusProvider.get();
  }
}
