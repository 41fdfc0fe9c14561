// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. No stand-in
// data source transfers anything itself (see DataSource), so no transfer is reported.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
