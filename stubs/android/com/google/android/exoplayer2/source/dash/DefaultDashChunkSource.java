// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. Compile-only:
// the stand-in DashMediaSource loads no chunks itself.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultDashChunkSource() {
    }
}
