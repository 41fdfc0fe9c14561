// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. The stand-in
// player selects no tracks (see MappingTrackSelector), so only the count of groups is kept.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
