/*
 * Reports whether an active network exists and is connected, using the application context's
 * ConnectivityManager; having no active network counts as offline.
 */
package com.zalbevo.cubigo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalbevo.cubigo.application.CubiGO;

public class NetworkUtils {
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) CubiGO.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
