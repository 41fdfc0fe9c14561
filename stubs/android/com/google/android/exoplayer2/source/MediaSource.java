// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. The stand-in
// player hands URIs to android.media.MediaPlayer, which loads and demuxes them itself, so a media
// source here is just the URIs it plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

public interface MediaSource {

    /** The URIs to play, one timeline window each, in order (stand-in only). */
    List<Uri> getUris();
}
