// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project (see
// MappingTrackSelector).
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends MappingTrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
