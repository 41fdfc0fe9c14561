package unnamed;

/**
 * Posted by CubiPlayer when a swipe to the set-top box found no set-top box to play on; MainActivity tells the user why.
 */
public class RemoteControlStateEvent {
}
