/*
 * Process-wide application state kept in static fields: the application context, the dependency
 * graph built in onCreate, and three caller-supplied contexts, each paired with a wrapper using
 * the same theme. Every static getter returns null until its setter has run, or until onCreate has
 * run for the graph and the app context. The instance methods build ExoPlayer data source
 * factories that send the user agent computed in onCreate.
 */
package com.zalbevo.cubigo.application;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import frenchtoast.FrenchToast;

import unnamed.AppComponent;
import unnamed.AppGraph;

public class CubiGO extends Application {
    /**
     * Null until onCreate; any code that injects itself from this graph (such as CustomFragment's
     * constructor) needs onCreate to have run first.
     */
    private static AppGraph appComponent;
    
    private static Context appContext;

    private static ContextThemeWrapper firstThemedContext;

    private static ContextThemeWrapper secondThemedContext;

    private static ContextThemeWrapper thirdThemedContext;

    private static Context firstContext;

    private static Context secondContext;

    private static Context thirdContext;

    private static Application application;

    protected String userAgent;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Each of the three setters replaces both the raw context and its themed wrapper, and all
     * three use the same theme resource.
     */
    public static void setFirstContext(Context context) {
        firstContext = context;
        firstThemedContext = new ContextThemeWrapper(firstContext, 2131230731);
    }

    public static ContextThemeWrapper getFirstThemedContext() {
        return firstThemedContext;
    }

    public static void setSecondContext(Context context) {
        secondContext = context;
        secondThemedContext = new ContextThemeWrapper(secondContext, 2131230731);
    }

    public static ContextThemeWrapper getSecondThemedContext() {
        return secondThemedContext;
    }

    public static void setThirdContext(Context context) {
        thirdContext = context;
        thirdThemedContext = new ContextThemeWrapper(thirdContext, 2131230731);
    }

    public static ContextThemeWrapper getThirdThemedContext() {
        return thirdThemedContext;
    }

    public static Context getFirstContext() {
        return firstContext;
    }

    public static Context getSecondContext() {
        return secondContext;
    }

    public static AppGraph getAppComponent() {
        return appComponent;
    }

    /**
     * userAgent is null until onCreate has run, so factories built earlier get a null user agent.
     */
    public DataSource.Factory buildDataSourceFactory(TransferListener<? super DataSource> listener) {
        // The listener is passed both to the outer factory and to the HTTP factory it wraps, so it
        // sees transfers from either source.
        return new DefaultDataSourceFactory(this, listener, this.buildHttpDataSourceFactory(listener));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultHttpDataSourceFactory(this.userAgent, listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        application = this;
        appContext = getApplicationContext();
        // Built before the remaining setup so that injection can work as soon as any component is
        // created.
        appComponent = AppComponent.create();

        FrenchToast.install(this);
        
        // ExoPlayer's helper combines the given name with the app's version and the library
        // version into the User-Agent header value.
        userAgent = Util.getUserAgent(this, "CubiGO");
    }
}
