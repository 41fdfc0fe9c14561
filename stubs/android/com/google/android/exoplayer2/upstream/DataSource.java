// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. The stand-in
// player lets android.media.MediaPlayer open the media URIs itself, so data sources and their
// factories are types only.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
