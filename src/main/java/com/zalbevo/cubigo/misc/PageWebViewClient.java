/*
 * WebViewClient that reports page start and finish on the injected EventBus and decides where
 * tapped links open.
 */
package com.zalbevo.cubigo.misc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbevo.cubigo.application.CubiGO;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import unnamed.PageFinishedEvent;
import unnamed.PageStartedEvent;

public class PageWebViewClient extends WebViewClient {

    @Inject
    EventBus eventBus;

    public PageWebViewClient(){
        // Fills eventBus from the application's component, which must be ready before any page
        // callback posts an event.
        CubiGO.getAppComponent().inject(this);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        eventBus.post(new PageFinishedEvent());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        eventBus.post(new PageStartedEvent());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only this one address loads inside the WebView; every other link goes to an ACTION_VIEW
        // intent started from CubiGO.getSecondContext(). Returning true in both branches keeps the
        // WebView from handling the link on its own.
        if(url.equals("http://tv-operator.example/termat.html"))
        {
            view.loadUrl(url);
        }
        else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            CubiGO.getSecondContext().startActivity(intent);
        }
        return true;
    }
}
