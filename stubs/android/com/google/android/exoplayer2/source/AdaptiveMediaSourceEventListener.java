// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. The stand-in
// sources report nothing of their own; errors reach the player's listeners.
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
