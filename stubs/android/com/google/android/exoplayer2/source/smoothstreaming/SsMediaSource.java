// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project: a
// SmoothStreaming manifest URI handed to android.media.MediaPlayer as it is (see MediaSource).
// MediaPlayer plays no SmoothStreaming, so such a stream ends in a player error.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public final class SsMediaSource implements MediaSource {

    private final Uri manifestUri;

    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(manifestUri);
    }
}
