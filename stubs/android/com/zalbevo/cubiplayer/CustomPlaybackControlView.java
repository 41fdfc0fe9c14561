// Stand-in for the ExoPlayer demo helper of this name that the player uses (ExoPlayer 2.4 is not served).
package com.zalbevo.cubiplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Locale;

/**
 * Playback controls over the video (after ExoPlayer's PlaybackControlView): play/pause, and a seek
 * bar with position and duration. Shown, they hide themselves again after 5 seconds; every change
 * of visibility goes to the visibility listener.
 */
public class CustomPlaybackControlView extends FrameLayout {

	public interface VisibilityListener {
		public void onVisibilityChange(int visibility);
	}

	private static final int SHOW_TIMEOUT_MS = 5000;
	private static final int PROGRESS_UPDATE_MS = 1000;

	private final ImageButton playButton;
	private final SeekBar seekBar;
	private final TextView positionView;
	private SimpleExoPlayer player;
	private VisibilityListener visibilityListener;

	private final Runnable hideAction = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable updateAction = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public CustomPlaybackControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ComponentListener componentListener = new ComponentListener();
		this.playButton = new ImageButton(context);
		this.playButton.setBackgroundColor(Color.TRANSPARENT);
		this.playButton.setOnClickListener(componentListener);
		this.seekBar = new SeekBar(context);
		this.seekBar.setOnSeekBarChangeListener(componentListener);
		this.positionView = new TextView(context);
		this.positionView.setTextColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x80000000);
		bar.addView(this.playButton);
		bar.addView(this.seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(this.positionView);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setVisibilityListener(VisibilityListener listener) {
		this.visibilityListener = listener;
	}

	public void setPlayer(SimpleExoPlayer player) {
		this.player = player;
		update();
	}

	/**
	 * Live channels, which come with the channel list, cannot be sought: the seek bar and times go.
	 */
	public void enableChannelList() {
		this.seekBar.setVisibility(View.GONE);
		this.positionView.setVisibility(View.GONE);
	}

	public void show() {
		if (!isVisible()) {
			setVisibility(View.VISIBLE);
			if (this.visibilityListener != null) {
				this.visibilityListener.onVisibilityChange(getVisibility());
			}
			update();
		}
		hideAfterTimeout();
	}

	public void hide() {
		if (isVisible()) {
			setVisibility(View.GONE);
			if (this.visibilityListener != null) {
				this.visibilityListener.onVisibilityChange(getVisibility());
			}
			removeCallbacks(this.updateAction);
			removeCallbacks(this.hideAction);
		}
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	private void hideAfterTimeout() {
		removeCallbacks(this.hideAction);
		postDelayed(this.hideAction, SHOW_TIMEOUT_MS);
	}

	/**
	 * Refreshes the play/pause icon and the progress, once a second while the controls show.
	 */
	private void update() {
		removeCallbacks(this.updateAction);
		if (!isVisible() || this.player == null) {
			return;
		}
		this.playButton.setImageResource(this.player.getPlayWhenReady() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		long duration = this.player.getDuration();
		long position = this.player.getCurrentPosition();
		this.seekBar.setEnabled(duration > 0);
		if (duration > 0) {
			this.seekBar.setMax((int) duration);
			this.seekBar.setProgress((int) position);
			this.positionView.setText(formatTime(position) + " / " + formatTime(duration));
		} else {
			this.positionView.setText(formatTime(position));
		}
		postDelayed(this.updateAction, PROGRESS_UPDATE_MS);
	}

	private static String formatTime(long timeMs) {
		long seconds = timeMs / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(this.hideAction);
		removeCallbacks(this.updateAction);
	}

	private final class ComponentListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

		@Override
		public void onClick(View view) {
			if (player != null) {
				player.setPlayWhenReady(!player.getPlayWhenReady());
			}
			update();
			hideAfterTimeout();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			removeCallbacks(hideAction);
			removeCallbacks(updateAction);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (player != null) {
				player.seekTo(seekBar.getProgress());
			}
			update();
			hideAfterTimeout();
		}
	}
}
