// Stand-in for com.facebook.FacebookSdk (Facebook SDK, not used: the share service can't be reached). It only keeps
// the application id; none is configured for this app, so it stays null.
package com.facebook;

public final class FacebookSdk {

    private static String applicationId;

    private FacebookSdk() {
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
