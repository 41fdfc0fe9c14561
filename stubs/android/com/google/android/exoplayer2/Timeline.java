// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. One window per
// media URI; a window whose duration is known is seekable, one without (a live stream) is dynamic.
package com.google.android.exoplayer2;

public final class Timeline {

    private final long[] windowDurationsMs;

    Timeline(long[] windowDurationsMs) {
        this.windowDurationsMs = windowDurationsMs;
    }

    public boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public int getWindowCount() {
        return windowDurationsMs.length;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.isSeekable = windowDurationsMs[windowIndex] > 0;
        window.isDynamic = !window.isSeekable;
        return window;
    }

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }
}
