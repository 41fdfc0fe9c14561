// Stand-in for the ExoPlayer demo helper of this name that the player uses (ExoPlayer 2.4 is not served).
package com.zalbevo.cubiplayer;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Writes the player's events to the log (after the ExoPlayer demo's EventLogger), each with the
 * seconds since this logger was made. It is also handed to the sources, the DRM session manager
 * and the metadata output as their listener.
 */
public class EventLogger implements ExoPlayer.EventListener, MetadataRenderer.Output,
		AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener, DefaultDrmSessionManager.EventListener {

	private static final String TAG = "EventLogger";

	private final MappingTrackSelector trackSelector;
	private final long startTimeMs;

	public EventLogger(MappingTrackSelector trackSelector) {
		this.trackSelector = trackSelector;
		this.startTimeMs = SystemClock.elapsedRealtime();
	}

	private String getSessionTimeString() {
		return String.valueOf((SystemClock.elapsedRealtime() - this.startTimeMs) / 1000f);
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest) {
		Log.d(TAG, "timelineChanged [" + getSessionTimeString() + ", windows=" + (timeline == null ? 0 : timeline.getWindowCount()) + "]");
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
		Log.d(TAG, "tracksChanged [" + getSessionTimeString() + ", renderers=" + (mappedTrackInfo == null ? 0 : mappedTrackInfo.length) + "]");
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		Log.d(TAG, "loading [" + isLoading + "]");
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + playbackState + "]");
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", error);
	}

	@Override
	public void onPositionDiscontinuity() {
		Log.d(TAG, "positionDiscontinuity [" + getSessionTimeString() + "]");
	}
}
