// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project: plays its
// sources back to back.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public List<Uri> getUris() {
        List<Uri> uris = new ArrayList<Uri>();
        for (MediaSource mediaSource : mediaSources) {
            uris.addAll(mediaSource.getUris());
        }
        return uris;
    }
}
