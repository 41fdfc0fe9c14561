// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. Compile-only
// (see MappingTrackSelector).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
