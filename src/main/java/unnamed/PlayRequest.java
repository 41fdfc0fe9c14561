package unnamed;

/**
 * A channel switch asked for inside the player: the index into PlaybackManager.items, the request
 * the player was started with, and whether a swipe asked for it (then the player shows the channel
 * toast). The first argument is false at every call and read nowhere.
 */
public class PlayRequest {
	PlayerRequest playerRequest;
	int index;
	boolean swiped;

	public PlayRequest(boolean unused, int index, PlayerRequest playerRequest, boolean swiped) {
		this.index = index;
		this.playerRequest = playerRequest;
		this.swiped = swiped;
	}
}
