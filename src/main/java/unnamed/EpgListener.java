/*
 * Interface for receiving the events airing now for the channels that EpgScheduler's update loads
 * refresh.
 */
package unnamed;

import java.util.ArrayList;

public interface EpgListener {
	public void onEpgUpdated(EpgScheduler sender, ArrayList<CatchupEvent> events);
}
