package com.zalbevo.cubiplayer;

/**
 * Told by CubiPlayer about its playback: the position saved when the player is released, the
 * position at a swipe to the set-top box, and the player's end.
 */
public interface PlaybackListener {
	public void onPositionUpdate(long position);

	public void onPlaybackStopped(long position);

	public void onPlaybackCompleted(long position);
}
