// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. Compile-only:
// the stand-in player plays no protected content.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
