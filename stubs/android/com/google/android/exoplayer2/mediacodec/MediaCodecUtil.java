// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project: the decoder
// query error type, never raised by the stand-in player (see MediaCodecRenderer).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {

        private DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }
}
