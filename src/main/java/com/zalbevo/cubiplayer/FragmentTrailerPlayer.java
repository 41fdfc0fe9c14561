/*
 * Ties the player to the fragment lifecycle: onStart builds a SimpleExoPlayer, wires it to the
 * view and controls, seeks to playbackPosition and prepares an HLS or extractor source, while
 * onStop saves the position and releases the player. Fullscreen edits the parent container's
 * layout params in place after saving a copy of the inline ones. Both the close button and the end
 * of playback go through close and then the static listener, which must be set before either
 * happens.
 */
package com.zalbevo.cubiplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalbevo.cubigo.application.CubiGO;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Plays a VOD trailer (argument CUBI_SDK_CONTENT_URL) inside the container that MainActivity
 * places over the product preview on tablets. Its controls carry a fullscreen and a close button.
 * The end of the trailer, or the close button, removes the fragment, hides the container and tells
 * the close listener.
 */
public class FragmentTrailerPlayer extends Fragment implements ExoPlayer.EventListener {

	/**
	 * Static, like CubiPlayer's listeners, because MainActivity sets it before the fragment exists.
	 */
	private static CloseListener listener;

	private SimpleExoPlayer player;
	private SimpleExoPlayerView playerView;
	private CustomPlaybackControlView controls;
	/**
	 * Milliseconds, saved in releasePlayer and starting at 0.
	 */
	private long playbackPosition;
	/**
	 * Chooses which way the fullscreen button toggles and whether close must restore the inline
	 * layout first.
	 */
	private boolean fullscreen = false;
	/**
	 * The container's size and margins before fullscreen, put back by exitFullscreen.
	 */
	private ViewGroup.MarginLayoutParams inlineLayout;

	public static void setListener(CloseListener closeListener) {
		listener = closeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.BLACK);
		// The player view and the controls both fill the root; the controls are added second so
		// they draw on top.
		this.playerView = new SimpleExoPlayerView(context, null);
		root.addView(this.playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.controls = new CustomPlaybackControlView(context, null);
		root.addView(this.controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageButton fullscreenButton = new ImageButton(context);
		fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
		fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (FragmentTrailerPlayer.this.fullscreen) {
					exitFullscreen();
				} else {
					enterFullscreen();
				}
			}
		});
		ImageButton closeButton = new ImageButton(context);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
				// close runs first, so the container is already hidden and the removal committed
				// when the listener is told.
				listener.onCloseRequested();
			}
		});
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(fullscreenButton);
		buttons.addView(closeButton);
		// The buttons live inside the controls view, so they appear and hide together with it.
		this.controls.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap anywhere on the root brings back controls hidden by a timeout or by
				// onParentScrolled.
				FragmentTrailerPlayer.this.controls.show();
			}
		});
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		initializePlayer();
	}

	@Override
	public void onStop() {
		super.onStop();
		releasePlayer();
	}

	private void initializePlayer() {
		this.player = ExoPlayerFactory.newSimpleInstance(getActivity(), new DefaultTrackSelector(null), new DefaultLoadControl(), null, 0);
		// Registering this fragment is what lets onPlayerStateChanged see STATE_ENDED and close
		// the trailer.
		this.player.addListener(this);
		this.playerView.setPlayer(this.player);
		this.controls.setPlayer(this.player);
		this.player.seekTo(this.playbackPosition);
		this.player.setPlayWhenReady(true);
		// The argument must be present, because Uri.parse throws on null.
		Uri uri = Uri.parse(getArguments().getString("CUBI_SDK_CONTENT_URL"));
		DataSource.Factory dataSourceFactory = ((CubiGO) getActivity().getApplication()).buildDataSourceFactory(null);
		// The type comes from the last path segment's extension, for example a path ending in
		// master.m3u8 gives TYPE_HLS; every other result, unknown included, falls to the extractor
		// source.
		if (Util.inferContentType(uri.getLastPathSegment()) == C.TYPE_HLS) {
			this.player.prepare(new HlsMediaSource(uri, dataSourceFactory, null, null), true, false);
		} else {
			this.player.prepare(new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null), true, false);
		}
	}

	private void releasePlayer() {
		// The null check turns a repeated stop into a no-op.
		if (this.player != null) {
			// The position is read before release because the player reference is dropped right
			// after.
			this.playbackPosition = this.player.getCurrentPosition();
			this.player.release();
			this.player = null;
		}
	}

	public boolean isFullscreen() {
		return this.fullscreen;
	}

	private void enterFullscreen() {
		// The container is the parent of this fragment's root view, and its layout params must be
		// MarginLayoutParams or the cast fails.
		View container = (View) getView().getParent();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
		// A copy is needed because the params object below is changed in place and then set back.
		this.inlineLayout = new ViewGroup.MarginLayoutParams(params);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.setMargins(0, 0, 0, 0);
		container.setLayoutParams(params);
		this.fullscreen = true;
	}

	public void exitFullscreen() {
		View container = (View) getView().getParent();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
		// Requires enterFullscreen to have run first, since inlineLayout is only filled there.
		params.width = this.inlineLayout.width;
		params.height = this.inlineLayout.height;
		params.setMargins(this.inlineLayout.leftMargin, this.inlineLayout.topMargin, this.inlineLayout.rightMargin, this.inlineLayout.bottomMargin);
		container.setLayoutParams(params);
		this.fullscreen = false;
	}

	/**
	 * MainActivity moves the container with the page; the controls are put away so they do not
	 * float over the page while it scrolls.
	 */
	public void onParentScrolled(int scrollY) {
		this.controls.hide();
	}

	/**
	 * Leaves fullscreen, hides the container and removes this fragment.
	 */
	private void close() {
		if (this.fullscreen) {
			exitFullscreen();
		}
		((View) getView().getParent()).setVisibility(View.GONE);
		// commit runs later, not at once; the removal then stops the fragment, and onStop releases
		// the player.
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		if (playbackState == ExoPlayer.STATE_ENDED) {
			// The position is read before close because the player is released once the removal
			// stops the fragment.
			long position = this.player.getCurrentPosition();
			close();
			listener.onClosed(position);
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		// On an error the fragment stays open and only the controls are shown, so the close button
		// can be reached.
		this.controls.show();
	}

	/**
	 * The remaining callbacks are required by ExoPlayer.EventListener and do nothing here.
	 */
	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest) {
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
	}

	@Override
	public void onPositionDiscontinuity() {
	}
}
