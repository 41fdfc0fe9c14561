// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project: the output
// interface of the metadata renderer, which the stand-in player never feeds (see SimpleExoPlayer).
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {

    public interface Output {
    }

    private MetadataRenderer() {
    }
}
