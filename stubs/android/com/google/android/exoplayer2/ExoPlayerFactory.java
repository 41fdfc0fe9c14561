// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The stand-in player hands its media to android.media.MediaPlayer, which selects the tracks
     * and buffers by itself, so the track selector and load control are not consulted. No DRM
     * session manager can exist here: FrameworkMediaDrm.newInstance refuses every scheme.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector,
            DefaultLoadControl loadControl, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
            int extensionRendererMode) {
        return new SimpleExoPlayer(context);
    }
}
