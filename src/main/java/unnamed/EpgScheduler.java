/*
 * Loads programme guide events over HTTP in two modes: a whole day for one channel, and a
 * moment-now update for a set of channels. Day loads go through loadChannel, are cached by channel
 * ids and day, and reach the single EpgCallback after markRecordings tags events that match
 * scheduled or ongoing recordings. Update loads go through refreshChannels, reach every
 * EpgListener, and arm a timer that refreshes again just after the earliest returned event ends.
 * The first update also arms a one-shot notice shortly after the next local midnight. Results
 * arrive on OkHttp and Timer threads, which write the shared fields programs, requestStatus and
 * programCache.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * EPG loader and scheduler class, fetching raw EPG data from the API and
 * notifying any associated listeners about these events.
 * 
 * Also takes care of scheduling updates and caching loaded programs.
 */
public class EpgScheduler extends ChildrenProvider implements NpvrListener {

	/**
	 * Drives the update refresh chain; each successful update replaces it, so only the newest
	 * chain stays armed.
	 */
	private Timer 						refreshTimer = null;
	/**
	 * Created at most once by scheduleDateChange and never reset here, so the midnight notice
	 * fires at most once per scheduler.
	 */
	private Timer 						dateTimer = null;
	private TimerTask 					dateUpdateTask = null;

	/**
	 * Receivers of update results; addListener keeps out entries equal to one already held.
	 */
	private ArrayList<EpgListener> 		listeners = new ArrayList();

	/**
	 * Synchronized because OkHttp callback threads write it while callers read it; nothing in this
	 * class removes entries. E.g. channel 5 gives the key "-15:::" followed by the day as
	 * yyyy-MM-dd.
	 */
	private Map<String, ArrayList<CatchupEvent>> 	programCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Latest recording items from onRecordingsUpdated; until the first arrives, markRecordings
	 * leaves events untouched.
	 */
	private ArrayList<TreeNode> 		recordings;
	/**
	 * Events last delivered for the selected day, kept so a recordings change can re-mark and
	 * resend them.
	 */
	private ArrayList<CatchupEvent> 	programs;
	
	/**
	 * Prints and parses UTC stamps with a literal Z; used for update windows and for reading each
	 * event's end_at.
	 */
	private DateTimeFormatter 			utcFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();
	/**
	 * Prints only the day part of a cache key, in the zone of the DateTime it is given.
	 */
	private DateTimeFormatter 			dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
	
	/**
	 * Channel ids of the last successful update, reused when the refresh timer fires.
	 */
	private ArrayList<Integer> 			lastChannelIds;
	
	private static final MediaType 		JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    ErrorReporter 						errorHandler;

	NpvrFolderManager   				npvrFolderManager;
    ServicesProvider      				servicesProvider;
    OkHttpClient 						httpClient;
    
    /**
     * -1 means no channel is selected; loadChannel falls back to this id when given a negative
     * one.
     */
    private int 	selectedChannelId = -1;

	private EpgCallback 	listener;
	/**
	 * Also serves as the request tag, which is how cancelRequestsFor finds the request.
	 */
	private String 			lastRequestUrl = "";
	/**
	 * Null until the first loadChannel; InProgress while a day load is pending, and Done after a
	 * cache hit or any successfully parsed response.
	 */
	private PagedList.LoadStatus 		requestStatus;

    /**
     * Shifts epoch millis into the given zone before printing, so the literal Z is only correct
     * for "UTC", which is all that callers pass.
     */
    private static String formatDateTime(long time, String tzid) {
        DateTimeFormatter formatter =
          DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        return new DateTime(time).withZone(DateTimeZone.forID(tzid)).toString(formatter);
    }
	
	/**
	 * Flattens _embedded.items[*]._embedded.epgs into one list in response order; items with no
	 * epgs add nothing, and a missing items list gives an empty list, not null.
	 */
	private ArrayList<CatchupEvent> parseEpgItems(Map<String, Object> response) {
		ArrayList<CatchupEvent> 	events = new ArrayList();
		Map<String, Object> 		embedded;
		embedded = (Map)response.get("_embedded");

		ArrayList<Map<String, Object>> programs = (ArrayList)embedded.get("items");
		if (programs != null) {
			for (int i = 0; i < programs.size(); i++) {
				Map<String, Object> entry = programs.get(i);
				if (entry != null) {
					embedded = (Map)entry.get("_embedded");
					ArrayList<Map<String, Object>> epgs = (ArrayList)embedded.get("epgs");
					if (epgs != null) {
						events.addAll(toEpgList(epgs));
					}
				}				
			}
		}
		return events;
	}
	
	/**
	 * Serves a day load from the cache when it can; otherwise it builds and enqueues the request.
	 * A day load is delivered to the callback and cached, while an update is broadcast to
	 * listeners and schedules the next refresh.
	 */
	private void loadEpgs(final ArrayList<Integer> ids, DateTime date, final boolean update) {

		String query  = "";
		String idsKey = "-1";
		
		// an update sends the channel ids as a JSON body, otherwise
		// they are appended to the query string
		//
		if (update) {
			
		    // E.g. ids [5, 7] give the body {"channel_id": [5,7]}; the last id is added after the
		    // loop so no comma trails, and an empty list gives {"channel_id": []}.
		    query = "{\"channel_id\": [";
		    if (ids.size() > 0) {
				for (int i = 0; i < ids.size() - 1; i++) {
					query = query + String.format("%s,", ids.get(i).toString());
				}
				query = query + String.format("%s", ids.get(ids.size() - 1).toString());
			}
			query = query + "]}";
		}
		else {
			for (int i = 0; i < ids.size(); i++) {
				// E.g. ids [5, 7] give idsKey "-15:7:" and query
				// "&channel_id[]=5&channel_id[]=7".
				idsKey = idsKey + String.format("%s:", ids.get(i).toString());
				query = query + String.format("&channel_id[]=%s", ids.get(i).toString());
			}
		}
		
		// verify if programs for this channel on the given date exists in cache
		String cacheKey = String.format("%s::%s", idsKey, dateFormatter.print(date));
		Logger.debug("KEY for check cache: " + cacheKey);
		// An update leaves idsKey at "-1" and is never stored. Day loads always carry one id (see
		// loadChannel), so updates always miss and download.
		ArrayList<CatchupEvent> programList = programCache.get(cacheKey);
		// A hit still marks the load Done; with no callback set, nothing is delivered and programs
		// keeps its old value.
		if (programList != null) {
            requestStatus = PagedList.LoadStatus.RequestStatusDone;

			if (listener != null) {
				Logger.debug("Returning from cache using key: " + cacheKey);
				programs = programList;

				listener.onEpgLoaded(this, markRecordings(programs), false);
			}
		}
		else {
			Logger.debug("Downloading new data...");
			String start = "";
			String end = "";
			String extended = "";

			if (update) {
				// An update asks for a one-second window that starts now.
				start = utcFormatter.print(new DateTime());
				DateTime endDate = new DateTime();
				endDate = endDate.plusSeconds(1);
				end = utcFormatter.print(endDate);
			}
			else {
		        // The day is taken in the device's default zone, then printed in UTC: in a zone
		        // two hours ahead of UTC, local midnight prints as 22:00:00Z of the previous day.
		        Calendar calendar = Calendar.getInstance();
		        calendar.setTime( date.toDate() );
		        calendar.set(Calendar.HOUR_OF_DAY, 0);
		        calendar.set(Calendar.MINUTE, 0);
		        calendar.set(Calendar.SECOND, 0);
		    	
				Date startDate = calendar.getTime();
		        calendar.set(Calendar.HOUR_OF_DAY, 23);
		        calendar.set(Calendar.MINUTE, 59);
		        calendar.set(Calendar.SECOND, 59);
				Date endDate = calendar.getTime();
		
		        start = formatDateTime(startDate.getTime(), "UTC");
		    	Logger.debug(start);
		        end = formatDateTime(endDate.getTime(), "UTC");
		    	Logger.debug(end);
		    	extended = "&include_extended=true";
			}

			// Update ids travel in the POST body, so only day loads get the extended flag and the
			// channel_id[] query appended.
			String url = String.format("%s/services/%d/epgs?session_id=%s&start_at=%s&end_at=%s%s",
					settings.apiUrl, servicesProvider.tvServiceId, settings.sessionToken, start, end, extended);

	    	if (!update)
	    		url += String.format("%s", query);
			
			// Recorded before the call is enqueued, so a later loadChannel can cancel this exact
			// request by its tag.
			lastRequestUrl = url;
			// keep the session id out of the log
			Logger.debug(url.replace("session_id=" + settings.sessionToken, "session_id=***"));
			
			Request request = null;
			if (update) {
		        RequestBody body = RequestBody.create(JSON_TYPE, query);
				request = new Request.Builder()
					.url(url)
					.post(body)
					.tag(lastRequestUrl)
					.build();
			}
			else {
				request = new Request.Builder()
					.url(url)
					.tag(lastRequestUrl)
					.build();
			}
			
			if (request != null) {
				httpClient.newCall(request).enqueue(new Callback()  {
					@Override
					public void onFailure(Call call, IOException e) {
			      		// A load cancelled for a newer one reports nothing over the newer result.
			      		if (listener != null && !call.isCanceled())
			      			listener.onError();
					}
					
					@Override
					public void onResponse(Call call, Response response) {
		        		// A null parse result is ignored, so the callback hears neither success
		        		// nor error.
		        		Map<String, Object> map = ContentHelper.parseResponse(response, EpgScheduler.class.getName());

			    		if (map != null) {
			    			if (map.get("error") == null) {
			    				ArrayList<CatchupEvent> events = parseEpgItems(map);
								if (events != null) {
									requestStatus = PagedList.LoadStatus.RequestStatusDone;
									// Update results are not cached, and they set lastChannelIds
									// before the refresh timer that reads it is armed.
									if (update) {
										if (listeners != null) {
											for (int i = 0; i < listeners.size(); i++) {
												listeners.get(i).onEpgUpdated(EpgScheduler.this, events);
											}
										}
										lastChannelIds = ids;
										scheduleNextRefresh(events);
									}
									else {
										// Cached before the callback check, so later loads hit the
										// cache even if no callback was set. markRecordings
										// changes these same event objects in place, so the cached
										// list carries whatever marks were last applied.
										programCache.put(cacheKey, events);
										if (listener != null) {
											programs = events;
											listener.onEpgLoaded(EpgScheduler.this, markRecordings(programs), false);
										}
									}
								}	    				
				    		}
				    		else {
				    			errorHandler.postResponseError(map);
				    		}
			    		}
					}
				});
			}
		}
	}
		
	/**
	 * Matches on the request tag, not the URL, across queued and running calls; it runs off the
	 * main thread through CancelRequestTask.
	 */
	private void cancelRequestsFor(OkHttpClient client, String url) {

		for (final Call call : client.dispatcher().queuedCalls()) {
			String callUrl = String.valueOf(call.request().tag());
			if (callUrl.equals(url)) {
				call.cancel();
			}
	    }
	    for (final Call call : client.dispatcher().runningCalls()) {
			String callUrl = String.valueOf(call.request().tag());
			if (callUrl.equals(url)) {
				call.cancel();
			}
	    }
		
	}

	private void scheduleNextRefresh(ArrayList<CatchupEvent> events) {
		
		// make sure the next date change is scheduled
		scheduleDateChange();
		
		// determine earliest event end date from list of events
		DateTime endDate = null;
		// E.g. end_at values of 10:30:00Z and 10:15:00Z leave endDate at 10:15:00Z, so the refresh
		// runs at 10:15:10Z.
		for (CatchupEvent event: events) {
			DateTime date = utcFormatter.parseDateTime(event.getValue("end_at").toString());

			if (endDate != null) {
				if (date.isBefore(endDate))
					endDate = date;
			}
			else {
				endDate = date;
			}
		}

		// An empty result arms no timer, which ends the refresh chain until refreshChannels is
		// called again.
		if (endDate != null) {
			// The timer of an earlier refresh is ended, so only one refresh chain runs.
			if (refreshTimer != null)
				refreshTimer.cancel();
			refreshTimer = new Timer();
			TimerTask refresh = new TimerTask() {
			    public void run() {
			    	Logger.debug("Running timer method ....");
					refreshChannels(lastChannelIds);
			    }
			};
	
			refreshTimer.schedule(refresh, endDate.plusSeconds(10).toDate());
		}
	}

    /**
     * Wraps each map in a CatchupEvent in order; a null input gives null.
     */
    private ArrayList<CatchupEvent> toEpgList(ArrayList<Map<String, Object>> entries) {
		ArrayList<CatchupEvent> 	events = null;
		
		if (entries != null) {
			events = new ArrayList();

    		for (int i = 0; i < entries.size(); i++) {
    			Map<String, Object> event = entries.get(i);
    			events.add(new CatchupEvent(event));
    		}
		}
	
		return events;
	}

	/**
	 * Runs only while both date fields are still null, so later updates do not stack more midnight
	 * timers.
	 */
	private void scheduleDateChange() {
		if (dateTimer == null && dateUpdateTask == null) {
			dateTimer = new Timer();
			dateUpdateTask = new TimerTask() {
			    public void run() {
			    	Logger.debug("DATE UPDATE");
			    	if (listener != null)
			    		listener.onDateChanged(false);
			    }
			};
			
			Date currentDate = new Date();
			Calendar calendar = Calendar.getInstance();
			// E.g. at 23:00 the time is moved one day ahead, then set to 00:00:10 local time, so
			// the notice fires ten seconds into the next day.
			calendar.setTimeInMillis(currentDate.getTime() + 24*60*60*1000);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
		    calendar.set(Calendar.MINUTE, 0);
		    calendar.set(Calendar.SECOND, 10);
		    
			Date nextDate = calendar.getTime();
			dateTimer.schedule(dateUpdateTask, nextDate);			
		}
	}
	
	/**
	 * Changes events in place and returns the same list. An event is marked by the first recording
	 * whose embedded epg id equals the event id and whose state is scheduled or ongoing.
	 */
	private ArrayList<CatchupEvent> markRecordings(ArrayList<CatchupEvent> events) {
		
		if (recordings != null && events != null) {
			
			for (CatchupEvent event: events) {
				Boolean matchFound = false;
				
				// see if event is within recordings
				for (TreeNode recording: recordings) {			
					String epgId = "";

					if (recording.getAttribute("epg") != null) {
						HashMap epg = (HashMap)recording.getAttribute("epg");
						if (epg.get("id") != null) {
							epgId = epg.get("id").toString();
						}
					}

					// An empty epgId never matches, so a recording without an epg map is skipped.
					if (!epgId.equals("") && ContentHelper.getStringValue(event, "id").equals(epgId)) {
						if (ContentHelper.getStringValue(recording, "npvr_state").equals("scheduled") || 
							ContentHelper.getStringValue(recording, "npvr_state").equals("ongoing"))
						{
							event.setValue("recording_id", recording.getAttribute("id").toString());

							// set program kind
							if (ContentHelper.getStringValue(recording, "recording_type").equals("series")) {
								event.kind = CatchupEvent.ProgramKind.SERIES;
								event.setValue("npvr_schedule_id", recording.getAttribute("npvr_schedule_id").toString());
							}
							else {
								if (ContentHelper.getStringValue(recording, "recording_type").equals("keyword")) {
									event.kind = CatchupEvent.ProgramKind.KEYWORD;
									event.setValue("npvr_schedule_id", recording.getAttribute("npvr_schedule_id").toString());
								}
								else {
									event.kind = CatchupEvent.ProgramKind.SINGLE;
								}
							}
							// Marked only once its kind is set: the list reads both on the main thread.
							event.selected = true;
							
							matchFound = true;
							break;
						}
					}
				}

				// Clears earlier marks, so an event whose recording was cancelled or completed
				// shows as unrecorded again.
				if (matchFound == false) {
					event.setValue("recording_id", null);
					event.selected = false;
					event.kind = null;
				}
			}
		}
		  
		return events;
	}
	

	// ---- public interface
	
	public EpgScheduler() {
		// Fills errorHandler, npvrFolderManager, servicesProvider and httpClient; none is set before this.
		CubiGO.getAppComponent().inject(this);
	}
	
	/**
	 * E.g. loadChannel(-1, day) with channel 9 selected reloads channel 9; with no channel
	 * selected it loads id -1 and leaves the selection at -1.
	 */
	public void loadChannel(int id, DateTime date) {

		// A load still in progress has its request for lastRequestUrl cancelled on a background
		// thread; the URL is handed over now, before loadEpgs replaces it with the new one.
		if (requestStatus == PagedList.LoadStatus.RequestStatusInProgress)
			new CancelRequestTask().execute(lastRequestUrl);
		
		// Set before loadEpgs, which sets it straight back to Done on a cache hit.
		requestStatus = PagedList.LoadStatus.RequestStatusInProgress;

		ArrayList<Integer> ids = new ArrayList();
		if (id < 0 && selectedChannelId > 0)
			ids.add(selectedChannelId);
		else {
			ids.add(id);
			selectedChannelId = id;
		}
		loadEpgs(ids, date, false);
	}
	
	public void addListener(EpgListener listener) {
		boolean add = true;
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i).equals(listener))
				add = false;
		}
		if (add)
			listeners.add(listener);
	}
	
	/**
	 * Replaces any earlier callback; null silences day results, errors and date changes.
	 */
	public void setCallback(EpgCallback listener) {
		this.listener = listener;
	}

	/**
	 * Forgets the selected channel and its programmes; the day cache is kept.
	 */
	public void clear() {
		selectedChannelId = -1;
		programs = null;
	}

	/**
	 * Called by the refresh timer with lastChannelIds, and open to callers with any id list.
	 */
	public void refreshChannels(ArrayList<Integer> channelIds) {
		loadEpgs(channelIds, new DateTime(), true);		
	}

	
	/**
	 * Recording load failures need no action here.
	 */
	@Override
	public void onLoadFailed() {
	}

	@Override
	public void onQuotaUpdated(int total, int used, int preMargin, int postMargin) {
	}

	@Override
	public void onRecordingsUpdated(ArrayList<TreeNode> folders, ArrayList<TreeNode> items,
			ArrayList<TreeNode> folderList) {

		// Replaces the recordings, then resends the current day's events re-marked, with updated
		// set to true.
		recordings = items;
		if (listener != null && programs != null)
			listener.onEpgLoaded(this, markRecordings(programs), true);
	}
		
	public void notifyRefreshed() {
		if (listener != null)
			listener.onRefreshed();
	}
	
	/**
	 * Compares with equals.
	 */
	public void removeListener(EpgListener listener) {
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i).equals(listener))
				listeners.remove(i);
		}
	}
	
	// cancels the pending or running request for the url it is given
	private class CancelRequestTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Only the first URL is used.
			cancelRequestsFor(httpClient, urls[0]);
			return null;
		}
	}
	
}
