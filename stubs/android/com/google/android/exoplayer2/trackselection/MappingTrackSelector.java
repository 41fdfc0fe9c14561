// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. The stand-in
// player leaves track choice to android.media.MediaPlayer, so no tracks are ever mapped to renderers
// and there is no mapped track info.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public abstract static class MappedTrackInfo {

        /** The number of renderers. */
        public final int length;

        protected MappedTrackInfo(int length) {
            this.length = length;
        }

        public abstract TrackGroupArray getTrackGroups(int rendererIndex);

        public abstract int getTrackTypeRendererSupport(int trackType);
    }
}
