// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project (see
// TransferListener).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener<Object> {
}
