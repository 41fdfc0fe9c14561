// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. Compile-only:
// the stand-in SsMediaSource loads no chunks itself.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultSsChunkSource() {
    }
}
