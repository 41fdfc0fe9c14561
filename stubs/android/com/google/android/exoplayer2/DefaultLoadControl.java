// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. The stand-in
// player leaves buffering to android.media.MediaPlayer, so this only names the default policy.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
