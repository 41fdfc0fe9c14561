// Stand-in for the ExoPlayer demo helper of this name that the player uses (ExoPlayer 2.4 is not served).
package com.zalbevo.cubiplayer;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

/**
 * The track dialog of the player's audio, video and text buttons (after the ExoPlayer demo's
 * TrackSelectionHelper). CubiPlayer opens it only when the selector has mapped track info; it lists
 * the track groups of the chosen renderer.
 */
public class Settings {

	public Settings(MappingTrackSelector selector, TrackSelection.Factory adaptiveTrackSelectionFactory) {
	}

	public void showSelectionDialog(Activity activity, CharSequence title, MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex) {
		TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
		String[] items = new String[trackGroups.length];
		for (int i = 0; i < trackGroups.length; i++) {
			items[i] = String.valueOf(i + 1);
		}
		new AlertDialog.Builder(activity).setTitle(title).setItems(items, null).setPositiveButton(android.R.string.ok, null).show();
	}
}
