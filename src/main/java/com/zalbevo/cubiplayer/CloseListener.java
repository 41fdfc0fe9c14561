package com.zalbevo.cubiplayer;

/**
 * Told by FragmentTrailerPlayer when its trailer ends (with the last position) or when the user
 * closes it.
 */
public interface CloseListener {
	public void onClosed(long assetPosition);

	public void onCloseRequested();
}
