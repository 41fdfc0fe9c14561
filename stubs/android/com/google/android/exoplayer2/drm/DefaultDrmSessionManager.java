// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. Compile-only:
// it cannot be reached, because FrameworkMediaDrm.newInstance, evaluated for its arguments, refuses
// every scheme. It opens no DRM session.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public interface EventListener {
    }

    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener) {
    }
}
