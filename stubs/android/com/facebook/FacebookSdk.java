// Stand-in for com.facebook.FacebookSdk (Facebook SDK, not used: the share service can't be reached). It only keeps
// the application id; none is configured for this app, so it is null until set.
package com.facebook;

public final class FacebookSdk {

    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }
}
