/*
 * Interface for receiving results from EpgScheduler: day-load events, load errors, the midnight
 * date change and refresh notices.
 */
package unnamed;

import java.util.ArrayList;

public interface EpgCallback {
	public void onEpgLoaded(EpgScheduler sender, ArrayList<CatchupEvent> events, boolean updated);
	public void onError();
	public void onDateChanged(boolean offline);
	public void onRefreshed();
}
