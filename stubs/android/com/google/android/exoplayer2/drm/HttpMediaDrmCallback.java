// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. Compile-only:
// no license is ever requested, because FrameworkMediaDrm.newInstance refuses every scheme.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

public final class HttpMediaDrmCallback {

    public HttpMediaDrmCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory) {
    }

    public void setKeyRequestProperty(String name, String value) {
    }
}
