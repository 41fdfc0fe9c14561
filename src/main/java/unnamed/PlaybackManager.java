/*
 * Starts and switches playback of TV channels, VOD titles, catch-up events and recordings, with a
 * parental-control gate in front. The public play methods check the item and ask RatingGuard
 * whether a PIN is needed. When one is, this object registers as the guard's listener, and the
 * onPin callbacks later resume, grant or drop the request using the deferredStart and
 * needsPurchase flags. startPlayback dispatches on the item's _type to a start method that builds
 * the PlayerRequest and the offer. requestProduct then obtains a product session before the stream
 * is posted to the event bus, and productToken, currentOffer and nextOffer decide which sessions
 * endProductUsage closes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;
import com.zalbevo.cubigo.utils.JsonMapper;
import com.zalbevo.cubigo.utils.LayoutMetrics;
import com.zalbevo.cubiplayer.CloseListener;
import com.zalbevo.cubiplayer.PlaybackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class PlaybackManager implements LifecycleListener {

	// Build flavour switches
	public static final boolean exoPlayerEnabled = "ftaExoPlayer".equals("ftaExoPlayer");
	public static final boolean conaxDrmEnabled = "ftaExoPlayer".equals("conaxDRM");
	
	/**
	 * Collaborators filled by inject(this) in the constructor.
	 */
	ErrorReporter errorHandler;
	AppSettings settings;
	RatingGuard ratingGuard;
	ProductPlayer productPlayer;
	RemoteControlClient remoteControlClient;
	EventBus eventBus;
	LayoutMetrics layoutMetrics;
	
	private final ApiService apiService = new ApiService();
    /**
     * Product session id of the last useProduct answer put to use (a start or the newest switch).
     * onStopRequested sends it to endProductUsage.
     */
    private String productToken;
    /**
     * Set by playItem when a PIN is required; it makes onPinUnlocked post
     * ParentalControlGrantedEvent instead of starting playback.
     */
    private boolean needsPurchase = false;
    /**
     * True from a start method until its product answer succeeds; requestProduct uses it to tell a
     * fresh start from a channel switch.
     */
    private boolean startPending;
    /**
     * Set when resumePending must wait for a PIN; onPinUnlocked then reruns resumePending with the
     * stored pendingRequest.
     */
    private boolean deferredStart = false;
    private TreeNode pendingItem;
    /**
     * Resume position handed to startVod; canPlayWithoutPin and playWithCheck set it.
     */
    private int startOffset;
	public PlayerRequest currentRequest;
    PlayRequest pendingRequest;
	public CatchupEvent currentEpg;
	public ArrayList<TreeNode> items;
	public int currentIndex;
	public TreeNode currentItem;
	public TreeNode lastPlayedItem = null;
	public Map<String, CatchupEvent> catchupEvents = new HashMap<String, CatchupEvent>();
	/**
	 * currentOffer is the stream now playing, and nextOffer is a switch whose product answer is
	 * still awaited. requestProduct compares nextOffer by identity, so an answer for a switch that
	 * was replaced or dropped no longer matches.
	 */
	private StreamRequest currentOffer;
	private StreamRequest nextOffer;
	private ConaxParams drmSession;
	/**
	 * Set by playInLayout so that the next stop request does not end the product session held in
	 * productToken.
	 */
	private boolean ignoreNextStop = false;
	
	public PlaybackManager() {
    	CubiGO.getAppComponent().inject(this);
    }
	
    public PlaybackListener playbackListener = new PlaybackListener() {
		@Override
		public void onPositionUpdate(long position) {
			// Remember the resume position of the last played VOD asset. A position the player
			// could not tell (negative, C.TIME_UNSET) is no bookmark.
			if (lastPlayedItem != null && position >= 0) {
				// Only VOD items get bookmarks, and the id "..." is skipped. The position is
				// stored as text under the numeric id, e.g. id "42" at 61000 is stored as 42 →
				// "61000".
				if (ContentHelper.getStringValue(lastPlayedItem, "_type").contains("vod")) {
					String assetId = ContentHelper.getStringValue(lastPlayedItem, "id");
					if (!assetId.equals("...")) {
						Integer idInteger = Integer.valueOf(assetId);
						if (idInteger != null) {
							settings.vodBookmarks.put(idInteger, String.valueOf(position));
							settings.saveUserSettings();
						}
					}
				}
				// Cleared after the first usable update, so only that position is kept and the
				// stop callback then finds no item.
				lastPlayedItem = null;
			}
		}

		@Override
		public void onPlaybackCompleted(long position) {
		}

		@Override
		public void onPlaybackStopped(long position) {
			// With remote control on and a device known, the stop position is sent to that device
			// in whole seconds, e.g. 93500 ms becomes 93, together with the product id.
			if (settings.remoteControlEnabled && remoteControlClient.deviceUuid != null && lastPlayedItem != null) {
				Map<String, Object> playData = new HashMap<String, Object>();
				playData.put("position", position / 1000L);
				playData.put("product_id", lastPlayedItem.getAttribute("id").toString());
				remoteControlClient.sendCommand(RemoteControlClient.RemoteCommand.RC_START_ON_STB, playData);
			}
		}
	};
	
	/**
	 * Both callbacks post PlayerClosedEvent; only a completed close also forgets lastPlayedItem.
	 */
	public CloseListener closeListener = new CloseListener() {
		@Override
		public void onClosed(long assetPosition) {
			lastPlayedItem = null;
			PlaybackManager.this.eventBus.post(new PlayerClosedEvent());
		}
		
		@Override
		public void onCloseRequested() {
			PlaybackManager.this.eventBus.post(new PlayerClosedEvent());
		}
	};
	
	// Starts a product session at the backend, then hands the stream to the player or switches the current offer
    private void requestProduct(final PlayRequest request, final StreamRequest stream, final String productId) {
		// Stored before the call because the success branch reads and rewrites the currentRequest
		// field, not the request argument.
		currentRequest = request.playerRequest;
    	Log.v("CUBI_SDK", "Use product: requested " + productId);
    	final String sessionToken = settings.sessionToken;
		Call<ResponseBody> call = apiService.productApi().useProduct(productId, sessionToken);
		call.enqueue(new Callback<ResponseBody>() {

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				errorHandler.postNetworkError();
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					JsonMapper mapper = new JsonMapper();
					if (response.isSuccessful()) {
						UseProductSuccess result = mapper.fromJson(response.body().string(), UseProductSuccess.class);
						String sessionId = result.getProductUsageLog().getSessionId();
						Log.v("CUBI_SDK", "Use product: success " + productId);
						if (startPending) {
							startPending = false;
							productToken = sessionId;
							// The start's session id goes to its offer too, so the first switch
							// ends it. Catch-up starts have no offer.
							if (stream != null) {
								stream.setSessionId(productToken);
							}
							// When the answer carries an auth token block, the token replaces the
							// <auth_token> placeholder in the URL template before the request is
							// posted.
							if (result.getProductUsageLog().getSeawell() != null) {
								String temp = PlaybackManager.this.currentRequest.getUrlTemplate().replace("<auth_token>", result.getProductUsageLog().getSeawell().getAuthToken());
								PlaybackManager.this.currentRequest.setUrl(temp);	
							}
							// The request reaches the player side through the event bus. With the
							// DRM flag, the DRM parameters follow as a sticky event, so a later
							// subscriber still receives them.
							eventBus.post(PlaybackManager.this.currentRequest); 
							if (conaxDrmEnabled) {
								drmSession = new ConaxParams();
								drmSession.populateFrom(result.getProductUsageLog());
								eventBus.postSticky(drmSession);
							}
						} else {
							// Switch branch: the new session id is kept on the offer whichever
							// path follows, so that session can be ended.
							stream.setSessionId(sessionId);
							if (nextOffer == stream) {
								// The previous offer's session is ended before currentOffer is
								// overwritten. Otherwise its id would be lost. A catch-up start has
								// no offer: its session is the one in productToken.
								endProductUsage(currentOffer != null ? currentOffer.getSessionId() : productToken);
								currentOffer = nextOffer;
								productToken = sessionId;
								nextOffer = null;
								ProductInfo productInfo = null;
								if (exoPlayerEnabled) {
									String authToken = null;
									if (result.getProductUsageLog().getSeawell() != null) {
										authToken = result.getProductUsageLog().getSeawell().getAuthToken();
									}
									productInfo = new ProductInfo(true, productId, request.swiped, request.index, authToken, null); 
								} else if (conaxDrmEnabled) {
									drmSession = new ConaxParams();
									drmSession.populateFrom(result.getProductUsageLog());
									productInfo = new ProductInfo(true, productId, request.swiped, request.index, null, drmSession);
								}
								// The switch is reported on the event bus as a successful
								// ProductInfo carrying the request's index and swipe flag.
								eventBus.post(productInfo);
							} else {
								// A stale switch answer: its fresh session is ended at once and
								// the current stream is left alone.
								endProductUsage(stream.getSessionId());
							}
						}
					} else {
						// The error body carries a message list; its first entry, or empty text,
						// becomes the message.
						ErrorResponse errorResponse = mapper.fromJson(response.errorBody().string(), ErrorResponse.class);
						List<String> messages = errorResponse.getError().getMessages(); 
						String message = "";
						if (messages.size() > 0 && messages.get(0) != null) {
							message = messages.get(0); 
						}
						// A failed start shows an error dialog. A failed switch is posted as an
						// unsuccessful ProductInfo carrying the message.
						if (startPending) {
				    		errorHandler.postError((CubiGO.getAppContext().getString(R.string.playback_error_title)), message);
						} else {
							ProductInfo productInfo = null;
							if (exoPlayerEnabled) {
								productInfo = new ProductInfo(false, "", request.swiped, request.index, null, null);
							} else if (conaxDrmEnabled) {
								productInfo = new ProductInfo(false, "", request.swiped, request.index, null, drmSession);
							}
							productInfo.setErrorMessage(message);
							eventBus.post(productInfo);
						}
					}
				} catch (IOException | JsonParseException | NullPointerException e) {
					// An answer that can't be read or parsed (Gson's parse error, or the null an
					// empty body gives) is reported like a network error.
					e.printStackTrace();
					errorHandler.postNetworkError();
				}
			}
		});
	}
	
	/**
	 * Asks the backend to close one product session. A 200 answer only produces a log line and
	 * other codes are ignored; a transport failure posts the network error.
	 */
	private void endProductUsage(final String sessionId) {
		Log.v("CUBI_SDK", "End product usage: requested " + sessionId);
		Call<ResponseBody> call = apiService.productApi().endUsage(settings.sessionToken, sessionId);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				errorHandler.postNetworkError();
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.code() == 200) {
					Log.v("CUBI_SDK", "End product usage: success " + sessionId);
				}
			}
		});
	}
	
    /**
     * stream is null here. That is acceptable only because startPending is set, and that branch
     * skips a null stream.
     */
    private void startCatchup(Map<String, Object> apiCatchupEvent) {
    	String streamUrl = ((Map<String, Object>) apiCatchupEvent.get("content")).get("source").toString();
		// Catch-up events are not in the channel list, hence index -1, and they have no offer.
		currentRequest = new PlayerRequest(apiCatchupEvent.get("id").toString(), streamUrl, PlayerRequest.Type.PLAYER_ACTIVITY, 0, false, true, false, null, null);
		currentIndex = -1;
		currentOffer = null;
		nextOffer = null;
		startPending = true;
		pendingRequest = new PlayRequest(false, 0, currentRequest, false);
		requestProduct(pendingRequest, currentOffer, apiCatchupEvent.get("id").toString());
	}
	
	/**
	 * Each start method follows one order: set currentRequest, make a fresh offer for the item's
	 * id, clear any awaited switch, set startPending, then call requestProduct.
	 */
	private void startTv(TreeNode item) {
		String streamUrl = ((Map<String, Object>) item.getAttribute("content")).get("source").toString();
		currentRequest = new PlayerRequest(item.getAttribute("id").toString(), streamUrl, PlayerRequest.Type.PLAYER_ACTIVITY, 0, false, false, true, null, null);
		currentOffer = new StreamRequest(item.getId());
		nextOffer = null;
		startPending = true;
		pendingRequest = new PlayRequest(false, 0, currentRequest, false);
		requestProduct(pendingRequest, currentOffer, item.getAttribute("id").toString());
	}
	
	private void startVod(TreeNode item, int resumePosition) {
		String streamUrl = ((Map<String, Object>) item.getAttribute("content")).get("source").toString(); 
		currentRequest = new PlayerRequest(item.getAttribute("id").toString(), streamUrl, PlayerRequest.Type.PLAYER_ACTIVITY, resumePosition, true, true, false, null, null);
		currentOffer = new StreamRequest(item.getId());
		nextOffer = null;
		startPending = true;
		pendingRequest = new PlayRequest(false, 0, currentRequest, false);
		requestProduct(pendingRequest, currentOffer, item.getAttribute("id").toString());
	}
	
	/**
	 * Pauses the current player first, then matches _type by substring in the order vod, tv,
	 * catchup, recording. The first match wins, so a type containing both tv and catchup goes to
	 * startTv. A VOD item without a vod_trailer attribute starts nothing.
	 */
	private void startPlayback() {
		String type = pendingItem.getAttribute("_type").toString();
		
		productPlayer.pause();

		if (type.contains("vod")) {
			if (pendingItem.getAttribute("vod_trailer") != null) {
				boolean playTrailer = Boolean.valueOf(pendingItem.getAttribute("vod_trailer").toString());
				// A trailer plays in the layout without any product session.
				if (playTrailer) {
					playInLayout(pendingItem, null);
				} else {
					startVod(pendingItem, startOffset);
				}
			}
		} else if (type.contains("tv")) {
			startTv(pendingItem);
		} else if (type.contains("catchup")) {
			startCatchup((Map<String, Object>) pendingItem.getAttribute("catchup_event"));
		} else if (type.contains("recording")) {
			startRecording(pendingItem);
		}
		
		// Set after dispatch so that later position and stop callbacks refer to this item. A
		// trailer is none of them: its position is no bookmark of the title.
		lastPlayedItem = Boolean.TRUE.equals(pendingItem.getAttribute("vod_trailer")) ? null : pendingItem;
	}
	
	private void startRecording(TreeNode item) {
		String streamUrl = ((Map<String, Object>) item.getAttribute("content")).get("source").toString();
		currentRequest = new PlayerRequest(item.getAttribute("id").toString(), streamUrl, PlayerRequest.Type.PLAYER_ACTIVITY, 0, false, true, false, null, null);
		currentOffer = new StreamRequest(item.getId());
		nextOffer = null;
		startPending = true;
		pendingRequest = new PlayRequest(false, 0, currentRequest, false);
		requestProduct(pendingRequest, currentOffer, item.getAttribute("id").toString());
	}

    /**
     * Returns false silently for a null item, and returns false with an error posted when the item
     * has no content source. With a source, it sets startOffset, clears the trailer flag and makes
     * the item pending before answering, so a later PIN unlock can start it through startPlayback.
     * The id attribute must be an Integer here.
     */
    private boolean canPlayWithoutPin(TreeNode item, int resumePosition) {
    	if (item != null) {
    		if (item.getAttribute("content") != null && ((Map<String, Object>) item.getAttribute("content")).get("source") != null) {
    			startOffset = resumePosition;
				item.setAttribute("vod_trailer", false);
				pendingItem = item;
				String itemId = Integer.toString(((Integer) item.getAttribute("id")).intValue());
				// No PIN needed when parental control is off, already unlocked, or the item is not restricted
		    	return !settings.parentalControlEnabled || settings.pinVerified || (!settings.blockedTvChannels.contains(itemId) && ratingGuard.isChannelAllowed(item) && !ratingGuard.isChannelAdultById(itemId));
    		}
			errorHandler.postError((CubiGO.getAppContext().getString(R.string.unable_play)), (CubiGO.getAppContext().getString(R.string.vod_url_not_found)));
		}
    	return false;
	}

	public void closePlayer() {
		Intent intent = new Intent("CUBI_PLAYER_CLOSE");
		LocalBroadcastManager.getInstance(CubiGO.getFirstContext()).sendBroadcast(intent);
	}
	
	/**
	 * Acts only when a PIN is needed: it asks for one and sets needsPurchase, so an unlock posts
	 * ParentalControlGrantedEvent rather than playing. When no PIN is needed, nothing further
	 * happens.
	 */
	public void playItem(TreeNode item, int resumePosition) {
		if (!canPlayWithoutPin(item, resumePosition)) {
			eventBus.post(new PinRequiredEvent());
			ratingGuard.addListener(this);
	    	ratingGuard.enforceLock(CubiGO.getThirdThemedContext());
	    	needsPurchase = true;
		}
	}
	
    /**
     * With withPinCheck false, a valid item plays at once. A recording needs a PIN only when
     * parental control is on, the PIN is unverified or forceCheck is set, and its EPG channel is
     * blocked, its program not allowed or the channel adult. For example, a verified PIN with
     * forceCheck false lets a blocked channel play. Other types depend only on isChannelAllowed,
     * so forceCheck has no effect on them.
     */
    public void playWithCheck(final TreeNode item, int resumePosition, boolean withPinCheck, boolean forceCheck) {
		if (item != null) {
			if (item.getAttribute("content") != null && ((Map<String, Object>) item.getAttribute("content")).get("source") != null) {
				startOffset = resumePosition;
				item.setAttribute("vod_trailer", false);
				pendingItem = item;
				if (withPinCheck) {
					if (item.getAttribute("_type").toString().contains("recording")) {
						Map<String, Object> epg = (Map<String, Object>) item.getAttribute("epg");
						String channelId = ContentHelper.getMapString(epg, "channel_id");
						CatchupEvent catchupEvent = new CatchupEvent(epg);
						boolean pinRequired = (settings.parentalControlEnabled && (!settings.pinVerified || forceCheck) && (settings.blockedTvChannels.contains(channelId) || !ratingGuard.isProgramAllowed(catchupEvent) || ratingGuard.isChannelAdultById(channelId)));
						if (pinRequired) {
							ratingGuard.addListener(this);
			    			ratingGuard.enforceLock(CubiGO.getFirstThemedContext());
						} else {
							startPlayback();
						}
					} else if (ratingGuard.isChannelAllowed(item)) {
						startPlayback();
					} else {
						ratingGuard.addListener(this);
		    			ratingGuard.enforceLock(CubiGO.getFirstThemedContext());
					}
				} else {
					startPlayback();
				}
			} else {
				errorHandler.postError((CubiGO.getAppContext().getString(R.string.unable_play)), (CubiGO.getAppContext().getString(R.string.vod_url_not_found)));
			}
		}
    }

    /**
     * Requires a trailer in the content and a vod type. Setting vod_trailer to true makes
     * startPlayback route the item to playInLayout and leaves lastPlayedItem empty, so no bookmark
     * is written.
     */
    public void playTrailer(final TreeNode item) {
    	if (item != null) {
    		if (item.getAttribute("content") != null && ((Map<String, Object>) item.getAttribute("content")).get("trailer") != null && item.getAttribute("_type").toString().contains("vod")) {
				item.setAttribute("vod_trailer", true);
				pendingItem = item;
				if (ratingGuard.isChannelAllowed(item)) {
					startPlayback();
				} else {
					ratingGuard.addListener(this);
		    		ratingGuard.enforceLock(CubiGO.getFirstThemedContext());
				}
			} else {
				errorHandler.postError((CubiGO.getAppContext().getString(R.string.unable_play)), (CubiGO.getAppContext().getString(R.string.vod_url_not_found)));
			}
    	}
    }
	
    public void playInLayout(TreeNode item, Rect rect) {
    	// On tablets the fragment player gets the item and the target rectangle, which is null
    	// when called from startPlayback; otherwise a full-screen activity gets the trailer URL.
    	if (layoutMetrics.isTablet) {
    		currentRequest = new PlayerRequest(null, null, PlayerRequest.Type.PLAYER_FRAGMENT, 0, false, true, false, item, rect);
    	} else {
    		String streamUrl = ((Map<String, Object>) item.getAttribute("content")).get("trailer").toString(); 
    		currentRequest = new PlayerRequest(item.getAttribute("id").toString(), streamUrl, PlayerRequest.Type.PLAYER_ACTIVITY, 0, false, true, false, null, null);
    	}
		ignoreNextStop = true;
		eventBus.post(currentRequest); 
    }
    
	public void setCurrentEpg(CatchupEvent item) {
		currentEpg = item;
	}

	public void setCurrentChannel(TreeNode item, int index) {
		currentItem = item;
		currentIndex = index;
	}
	
   @Override
   public void onPinSet() {}
	
	@Override
	public void onPinChanged() {}
	
	@Override
	public void onChannelsSaved() {}
	
	/**
	 * Switches to the channel at pendingRequest.index in items; nextOffer is set before the check
	 * so the product answer can match it. If a PIN is needed, the request is stored and
	 * deferredStart is set. Once onPinUnlocked marks the PIN verified, the rerun passes the check.
	 */
	public void resumePending(PlayRequest pendingRequest, Context context) {
		nextOffer = new StreamRequest(items.get(pendingRequest.index).getId());
		if (canPlayWithoutPin(items.get(pendingRequest.index), pendingRequest.index)) {
			requestProduct(pendingRequest, nextOffer, String.valueOf(items.get(pendingRequest.index).getId()));
		} else {
    		ratingGuard.addListener(this);
    		ratingGuard.enforceLock(context);
    		this.pendingRequest = pendingRequest;
	    	deferredStart = true;
		}
	}
	
	/**
	 * Ends the session in productToken, unless the stop follows an in-layout play, in which case
	 * the flag is consumed instead.
	 */
	public void onStopRequested() {
		if (ignoreNextStop) {
			ignoreNextStop = false;
		} else {
			endProductUsage(productToken);
			// A switch still awaited is dropped: its answer then ends its own session.
			nextOffer = null;
		}
	}
	
    /**
     * Wraps the event's data, tagged as catchup, into a new pendingItem before starting. When
     * content exists but has no source, nothing starts and no error is posted.
     */
    public void playCatchup(CatchupEvent item) {
    	if (item != null) {
    		Map<String, Object> apiCatchupEvent = (Map<String, Object>) item.getValue("catchup_event");
    		if (apiCatchupEvent != null && apiCatchupEvent.get("content") != null) {
    			if (((Map<String, Object>) apiCatchupEvent.get("content")).get("source") != null) {
	    			Map<String, Object> fullData = item.getData();
	    			fullData.put("_type", "catchup");
	    			pendingItem = new TreeNode(null, fullData, 0, null);
	    			startCatchup(apiCatchupEvent);
    			}
    		} else {
    			errorHandler.postError((CubiGO.getAppContext().getString(R.string.unable_play)), (CubiGO.getAppContext().getString(R.string.vod_url_not_found)));
			}
    	}
	}

	/**
	 * Marks the PIN verified for later checks, then resumes in priority order: a deferred switch,
	 * a purchase grant, or the pending playback.
	 */
	@Override
	public void onPinUnlocked() {
		settings.pinVerified = true;
		ratingGuard.removeListener(this);
    	if (deferredStart) {
    		resumePending(pendingRequest, CubiGO.getThirdThemedContext());
    		deferredStart = false;
    	} else if (needsPurchase) {
			eventBus.post(new ParentalControlGrantedEvent());
    		needsPurchase = false;
    	} else {
    		startPlayback();
    	}
	}

	/**
	 * Denial is always posted, and both waiting flags are cleared without starting anything.
	 */
	@Override
	public void onPinCancelled() {
		ratingGuard.removeListener(this);
		eventBus.post(new ParentalControlDeniedEvent());
    	if (deferredStart) {
    		deferredStart = false;
    	} else if (needsPurchase) {
    		needsPurchase = false;
    	}
	}

	/**
	 * Posts a cancel event for a deferred switch and a denial for a purchase; nothing is posted
	 * when neither was waiting.
	 */
	@Override
	public void onMessageAcknowledged() {
		ratingGuard.removeListener(this);
    	if (deferredStart) {
			eventBus.post(new ParentalControlCanceledEvent());
    		deferredStart = false;
    	} else if (needsPurchase) {
			eventBus.post(new ParentalControlDeniedEvent());
    		needsPurchase = false;
    	}
	}
}
