// Stand-in for com.facebook.internal.Utility (Facebook SDK, not used: the share service can't be reached). Only the two
// comparisons AccessTokenKey calls.
package com.facebook.internal;

public final class Utility {

    private Utility() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static <T> boolean areObjectsEqual(T a, T b) {
        return a == null ? b == null : a.equals(b);
    }
}
