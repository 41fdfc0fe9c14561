/*
 * Callbacks RemoteControlClient uses to report playback start and stop, position hand-off and
 * connection changes.
 */
package unnamed;

import java.util.Map;

public interface RemoteControlListener {
	public void onPlaybackStarted();
	public void onPlaybackStopped();
	public void onPositionChanged(Map<String, Object> map, int position);
	public void onConnectionChanged(boolean connected);
}
