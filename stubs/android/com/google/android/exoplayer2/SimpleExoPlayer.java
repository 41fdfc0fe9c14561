// Stand-in for ExoPlayer 2.4 (not served on Maven Central), written for this project. It plays the
// URIs of a MediaSource one after another with android.media.MediaPlayer and tells its listeners
// about the timeline, the playback state and errors the way ExoPlayer does.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays each URI of the prepared source in turn on a single MediaPlayer, which openWindow resets
 * and reopens for every window, while MediaPlayerListener turns its callbacks into listener
 * events. A window's duration becomes known only once that window is prepared. The timeline
 * therefore grows window by window, where ExoPlayer knows the windows up front.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /** MediaPlayer renders video, audio and timed text. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();
    private final MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;

    private List<Uri> uris = new ArrayList<Uri>();
    private long[] windowDurationsMs = new long[0];
    private Timeline timeline = new Timeline(windowDurationsMs);
    private int windowIndex;
    /** Where the current window starts once prepared; TIME_UNSET is its default position. */
    private long startPositionMs = C.TIME_UNSET;
    private boolean playWhenReady;
    private boolean prepared;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * MediaPlayer hands out no timed metadata, so nothing ever reaches the output.
     */
    public void setMetadataOutput(MetadataRenderer.Output output) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(mediaPlayerListener);
        if (mediaPlayer != null && hasSurface()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /** Whether the view's surface exists yet (a holder hands out none before its view is drawn). */
    private boolean hasSurface() {
        return surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid();
    }

    /**
     * As in ExoPlayer, a seek made before the player had a timeline survives resetPosition; once a
     * timeline exists, resetPosition goes back to the start of the first window and otherwise the
     * current position is kept. A new timeline is built when the new source is prepared.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition && !timeline.isEmpty()) {
            windowIndex = 0;
            startPositionMs = C.TIME_UNSET;
        } else if (!resetPosition && prepared) {
            startPositionMs = mediaPlayer.getCurrentPosition();
        }
        uris = mediaSource.getUris();
        windowDurationsMs = new long[uris.size()];
        Arrays.fill(windowDurationsMs, C.TIME_UNSET);
        openWindow();
    }

    private void openWindow() {
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mediaPlayerListener);
            mediaPlayer.setOnInfoListener(mediaPlayerListener);
            mediaPlayer.setOnCompletionListener(mediaPlayerListener);
            mediaPlayer.setOnErrorListener(mediaPlayerListener);
        } else {
            mediaPlayer.reset();
        }
        setPlaybackState(STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(context, uris.get(windowIndex));
        } catch (final IOException | RuntimeException e) {
            // ExoPlayer reports a source it cannot load from its playback thread, after prepare returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(e);
                }
            });
            return;
        }
        if (surfaceHolder != null && hasSurface()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.prepareAsync();
    }

    private void fail(Exception cause) {
        prepared = false;
        ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, cause);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            startPositionMs = positionMs;
        }
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        setPlaybackState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : Math.max(startPositionMs, 0);
    }

    /**
     * The duration of the current window, or TIME_UNSET while it is unknown (live streams).
     */
    public long getDuration() {
        return prepared && windowDurationsMs[windowIndex] > 0 ? windowDurationsMs[windowIndex] : C.TIME_UNSET;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void stop() {
        if (prepared) {
            startPositionMs = mediaPlayer.getCurrentPosition();
        }
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(mediaPlayerListener);
        }
    }

    private final class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            windowDurationsMs[windowIndex] = mp.getDuration();
            // Windows not yet played keep TIME_UNSET durations, so Timeline.getWindow calls them
            // dynamic and unseekable until they are reached, unlike ExoPlayer.
            timeline = new Timeline(windowDurationsMs.clone());
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null);
            }
            if (startPositionMs > 0) {
                mp.seekTo((int) startPositionMs);
            }
            startPositionMs = C.TIME_UNSET;
            if (playWhenReady) {
                mp.start();
            }
            setPlaybackState(STATE_READY);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlaybackState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlaybackState(STATE_READY);
            }
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (windowIndex + 1 < uris.size()) {
                windowIndex++;
                startPositionMs = C.TIME_UNSET;
                // Unlike ExoPlayer's gapless move to the next window, the player is reset and
                // prepared again, passing through STATE_BUFFERING.
                openWindow();
                for (EventListener listener : listeners) {
                    listener.onPositionDiscontinuity();
                }
            } else {
                setPlaybackState(STATE_ENDED);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Every MediaPlayer error, decoder failures included, is reported as TYPE_SOURCE,
            // whereas ExoPlayer reports renderer failures as TYPE_RENDERER.
            fail(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    }
}
