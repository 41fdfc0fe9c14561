// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project: the constants
// of com.google.android.exoplayer2.C that the stand-in uses.
package com.google.android.exoplayer2;

public final class C {

    /** A time that is not set or not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    private C() {
    }
}
