// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. Compile-only:
// android.media.MediaPlayer picks the container extractor itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
