/*
 * Drives a remote playback device through a server API: commands go out as HTTP GET requests on
 * the shared OkHttp client, while a WebSocket push connection brings back state changes for this
 * client's device id. requestPushServerUrl fetches the push URL, stores it and calls reconnect to
 * open the socket. On open, the device's current state is fetched, listeners hear of the
 * connection and a single keep-alive thread starts. Push messages update currentItemName and
 * currentProductId and notify listeners, and a closed socket schedules a delayed reconnect on a
 * new thread.
 */
package unnamed;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;
import com.zalbevo.cubigo.utils.JsonMapper;
import com.zalbevo.cubigo.utils.NetworkUtils;
import com.zalbevo.cubigo.utils.TrustedSslProvider;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControlClient implements LifecycleListener {
		
	/**
	 * Codes 0 to 12 follow declaration order; fromCode maps them back and returns null for any
	 * other value, so callers must handle null before switching on the result.
	 */
	public enum RemoteCommand { RC_PLAY(0), RC_PAUSE(1), RC_FORWARD(2), RC_REWIND(3), RC_STOP(4),
		RC_CONTINUE_ON_DEVICE(5), RC_VOLUME_UP(6), RC_VOLUME_DOWN(7),
		RC_CHANNEL_UP(8), RC_CHANNEL_DOWN(9), RC_MUTE(10), RC_SEND_DIGIT(11), RC_START_ON_STB(12);
	
		private int code;
		private RemoteCommand(int c){ code = c; }
		
		public static RemoteCommand fromCode(int cmd) {
	    	switch(cmd) {
	    		case 0:	
	    			return RC_PLAY;
	    		case 1:	
	    			return RC_PAUSE;
	    		case 2:	
	    			return RC_FORWARD;
	    		case 3:	
	    			return RC_REWIND;
	    		case 4:	
	    			return RC_STOP;
	    		case 5:	
	    			return RC_CONTINUE_ON_DEVICE;
	    		case 6:	
	    			return RC_VOLUME_UP;
	    		case 7:	
	    			return RC_VOLUME_DOWN;
	    		case 8:	
	    			return RC_CHANNEL_UP;
	    		case 9:	
	    			return RC_CHANNEL_DOWN;
	    		case 10:
	    			return RC_MUTE;
	    		case 11:
	    			return RC_SEND_DIGIT;
	    		case 12:
	    			return RC_START_ON_STB;
	    	}
	    	return null;
	    }
	}
	
	ErrorReporter errorHandler;
	
    AppSettings settings;
	
	RatingGuard ratingGuard;
	
	ServicesProvider servicesProvider;
	
	TrustedSslProvider trustedSslProvider;
	
	OkHttpClient httpClient;
	
  	org.greenrobot.eventbus.EventBus eventBus;
  	
	/**
	 * addListener keeps this list free of duplicates, and listeners are notified in the order they
	 * were added.
	 */
	private ArrayList<RemoteControlListener> listeners = new ArrayList<RemoteControlListener>();
	
	private Thread keepAliveThread;
	private final String keepAliveMessage = "keep_alive";
	
	public String currentItemName;
	/**
	 * -1 means no known item; fetchCurrentItem compares against this value to skip a repeat
	 * lookup.
	 */
	private int currentProductId;
	/**
	 * Set by RC_CONTINUE_ON_DEVICE and cleared by the first RC push message that follows, so only
	 * that one message triggers a position hand-off.
	 */
	private boolean followOnDevice;
	
	/**
	 * Stays null unless settings held a non-empty device UUID at construction; sendCommand refuses
	 * to send while it is null.
	 */
	public String deviceUuid;

	public class PushSocket extends WebSocketClient {

		public PushSocket(URI serverUri) { super(serverUri);  }

		@Override
		public void onOpen(ServerHandshake handshakedata) {
			Logger.info("Socket: OPEN");
			// Each open fetches the device's state over HTTP and resets the reconnect counter, so
			// a later drop gets a fresh budget of 10 attempts.
			fetchRemoteState();
			notifyConnectionChanged(true);
			reconnectAttempts = 0;
			// The keep-alive thread is started at most once per client and is reused across
			// reconnects.
			if(keepAliveThread == null) {
				keepAliveThread = new Thread(keepAliveTask);
				keepAliveThread.start();
			}
		}

		@Override
		public void onMessage(String message) {
			Logger.info("Socket: msg: " + message);
			if(message != null) {
				Map<String, Object> result = null;
				try { 
					result = JsonMapper.toMap(new JSONObject(message));
				} catch (JSONException e) { e.printStackTrace(); }
				if(result != null) {
					// Messages are dispatched on _type: set_state is applied only when
					// args.device_id equals this client's deviceUuid, and RC is acted on only
					// while followOnDevice is set.
					String msgType = result.get("_type").toString();
					if(msgType.equals("set_state")) {
						Map<String, Object> args = (Map<String, Object>) result.get("args");
						if(deviceUuid != null && args != null && deviceUuid.equals(args.get("device_id")))
							handleSetState(result);
					} else if(msgType.equals("RC") && followOnDevice == true) {
						// Cleared before the request is sent, so a second RC message arriving
						// during the lookup is ignored.
						followOnDevice = false;
						final Map<String, Object> args = (Map<String, Object>) result.get("args");
						// The item is looked up by the pushed product_id, and once that succeeds,
						// listeners get the item map plus the pushed position in milliseconds.
						int pid = Integer.parseInt(args.get("product_id").toString());
						final String url = String.format("%s/services/%d/items/%d?session_id=%s&include_all_profile_contents=true", settings.apiUrl,
								servicesProvider.vodServiceId, pid, settings.sessionToken);
						Logger.info(maskSession(url));
						Request req = new Request.Builder().tag(url).url(url).build();
						httpClient.newCall(req).enqueue(new Callback() {
							@Override public void onResponse(Call call, Response response) {
								Map<String ,Object> result = ContentHelper.parseResponse(response, RemoteControlClient.class.getName());
								if(result != null) {
									if(result.get("error") == null) {
										float pos = Float.parseFloat(args.get("position").toString());
										Logger.debug("POS: " + pos);
										// Scaled before the cast, so a position of 12.7 gives 12700.
										for (RemoteControlListener l : listeners) 
											l.onPositionChanged(result, (int)(pos*1000));
									} else {
										errorHandler.postResponseError(result);
									}
								} else {
									errorHandler.postNetworkError();
								}
							}
							@Override public void onFailure(Call call, IOException e) {
								errorHandler.postNetworkError();
							}
						});
					}
				}
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			Logger.info("Socket: CLOSED");
			// Closing forgets the current item, so a later state message refetches it even for the
			// same product id.
			currentItemName = null;
			currentProductId = -1;
			notifyConnectionChanged(false);
			// A reconnect is scheduled only once a push URL is known; lastReconnectTime is set to
			// now, so reconnectTask waits the full 5 seconds before trying.
			if(pushServerUrl != null) {
				lastReconnectTime = new Date();
				new Thread(reconnectTask).start();
			}
		}

		@Override
		public void onError(Exception ex) {
			Logger.info("Socket: ERROR");
			ex.printStackTrace();
		}
	}
	
	private PushSocket socket = null;
    public boolean reconnectEnabled = true;
	private Date lastReconnectTime;
	public int reconnectAttempts = 0;
	private String pushServerUrl = null;
	public Map<String, Object> pendingArgs = new HashMap<String, Object>();
	private final int keepAliveInterval = 1000 * 60; //60sec
	
	// Polls until the socket is closed and 5 seconds have passed since the last attempt, then reconnects once
	private final Runnable reconnectTask = new Runnable() {
		public void run() {
			// The loop ends after one reconnect call, or at once when reconnectEnabled is false or
			// 10 attempts have been made since the last successful open.
			while( reconnectAttempts < 10 && reconnectEnabled == true ) {
				if(!isSocketOpen()) {
					if(new Date().getTime() - lastReconnectTime.getTime() >= 5*1000) {
						lastReconnectTime = new Date();
						reconnectAttempts++;
						RemoteControlClient.this.reconnect();
						break;
					}
				}
			}
		}
	};
	
	private final Runnable keepAliveTask = new Runnable() {
		public void run() {
			while(true) {
				// With keepAliveInterval at 60000 ms, an open socket gets one keep_alive frame per
				// minute; while the socket is closed, the loop only sleeps and checks again.
				if (RemoteControlClient.this.isSocketOpen()) {
					Logger.debug("Sending websocket keep-alive message: " + keepAliveMessage);
					RemoteControlClient.this.socket.send(keepAliveMessage);
				}
				
				try {
					Thread.sleep(keepAliveInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override public void onPinSet() {}
	@Override public void onPinChanged() {}
	@Override public void onChannelsSaved() {}

	/**
	 * Cancelling the PIN prompt or acknowledging the message only unregisters this client from the
	 * rating guard; no command is sent.
	 */
	@Override
	public void onPinCancelled() {
		ratingGuard.removeListener(this);
	}

	@Override
	public void onMessageAcknowledged() {
		ratingGuard.removeListener(this);
	}

	@Override
	public void onPinUnlocked() {
		// pendingArgs must hold product_id and position here, since RC_START_ON_STB parses both;
		// the listener is removed after the send call returns.
		sendCommand(RemoteCommand.RC_START_ON_STB, pendingArgs);
		ratingGuard.removeListener(this);
	}
	
	public RemoteControlClient() {
		
		// Injection must come first, because settings is read on the next lines and every request
		// uses the injected HTTP client.
		CubiGO.getAppComponent().inject(this);
		
		this.currentItemName = null;
		this.currentProductId = -1;
		this.followOnDevice = false;
		
		// An empty UUID leaves deviceUuid null, which sendCommand reports as remote control not
		// configured.
		if(!this.settings.deviceUuid.equals("")) 
			this.deviceUuid = this.settings.deviceUuid;
	}

	private void fetchCurrentItem(int pid) {
		// currentProductId is updated before the request completes, so another call with the same
		// pid, even while the first is in flight, skips the lookup and only notifies listeners.
		if(pid != this.currentProductId) {
			this.currentProductId = pid;
			final String url = String.format("%s/services/%d/items/%d?session_id=%s&include_all_profile_contents=1", settings.apiUrl,
					servicesProvider.vodServiceId, this.currentProductId, settings.sessionToken);
			
			Logger.info(maskSession(url));
			
			Request req = new Request.Builder().url(url).build();
			httpClient.newCall(req).enqueue(new Callback() {
				@Override public void onResponse(Call call, Response response) {
					Map<String, Object> map = ContentHelper.parseResponse(response, RemoteControlClient.class.getName());
					if(map != null) {
						if(map.get("name") != null) {
							currentItemName = map.get("name").toString();
							// Listeners are told onPlaybackStopped after the name is stored, in
							// this branch and in the cached one alike; a response with neither a
							// name nor an error changes nothing.
							for (RemoteControlListener l : listeners) l.onPlaybackStopped();
						} else if(map.get("error") != null) {
							errorHandler.postResponseError(map);
						}
					} else {
						errorHandler.postNetworkError();
					}
				}
				@Override public void onFailure(Call call, IOException e) {
					errorHandler.postNetworkError();
				}
			});
		} else {
			for (RemoteControlListener l : listeners) l.onPlaybackStopped();
		}
	}
	
	private void handleSetState(Map<String, Object> result) {
		// A playing state triggers an item lookup for args.product_id; any other state clears the
		// current item and notifies listeners straight away.
		if(result.get("state").toString().equals("playing")) {
			fetchCurrentItem(
					Integer.parseInt(((Map<String, Object>)result.get("args")).get("product_id").toString())
			);
		} else {
			currentItemName = null;
			currentProductId = -1;
			for (RemoteControlListener l : listeners) l.onPlaybackStopped();
		}
	}
	
	private void fetchRemoteState() {
		// No request is made without a non-empty device UUID in settings.
		if(this.settings.deviceUuid != null && !this.settings.deviceUuid.equals("")) {
			final String url = String.format("%s/remote_control/get_state?session_id=%s&remote_device_uuid=%s", settings.apiUrl, 
					settings.sessionToken, this.settings.deviceUuid);
			
			Logger.info(maskSession(url));
			
			Request req = new Request.Builder().url(url).build();
			httpClient.newCall(req).enqueue(new Callback() {
				@Override public void onResponse(Call call, Response response) {
					Map<String, Object> result = ContentHelper.parseResponse(response, RemoteControlClient.class.getName());
					if(result != null) {
						if(result.get("name") != null) {
							String state = result.get("name").toString();
							
							// The response's name field carries the state; a product_id of "..."
							// is skipped, and a non-numeric id is dropped by the caught
							// NumberFormatException.
							if(state != null && state.equals("playing") && !ContentHelper.getMapString(result, "product_id").equals("...")) {
								try {
									fetchCurrentItem(Integer.parseInt(result.get("product_id").toString()));
								} catch(NumberFormatException e) { }
							}
						} else if(result.get("error") != null) {
							errorHandler.postResponseError(result);
						}
					} else {
						errorHandler.postNetworkError();
					}
				}
				@Override public void onFailure(Call call, IOException e) {
					errorHandler.postNetworkError();
				}
			});
		}
	}

	public void reconnect() {
		if(pushServerUrl == null) return;
		// A new socket is created only when none exists or the current one is not open, so calling
		// this while connected does nothing.
		if (socket == null || !isSocketOpen()) {
			Logger.info("Socket: Reconnect with URL: " + pushServerUrl);
			try {
				socket = new PushSocket(new URI(pushServerUrl));
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return;
			}
			// Secure URLs get their socket from trustedSslProvider; if that throws
			// IllegalStateException, the error is logged and connect proceeds without it.
			if(pushServerUrl.startsWith("wss://")) {
				try {
					socket.setSocket(trustedSslProvider.createSocket());
				} catch(IllegalStateException e) {
					Logger.error(e.getMessage());
				}
			}
			// connect() returns without waiting; the outcome arrives later through onOpen, onClose
			// or onError.
			socket.connect();
		}
	}

	public void addListener(RemoteControlListener listener) {
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public void sendCommand(RemoteCommand command, Map<String, Object> args) {
		String commandString = null, parameters = null;
		boolean useUniversal = false;

		// The checks run in this order: missing device id, which also clears pendingArgs; remote
		// control disabled in settings; then a connected network with a closed socket. With no
		// network at all, the request is still attempted, and its failure goes to
		// postNetworkError.
		if (this.deviceUuid == null) {
			errorHandler.postError(CubiGO.getFirstContext().getString(R.string.rc_not_configured),
					CubiGO.getFirstContext().getString(R.string.rc_not_configured_desc));
			this.pendingArgs = null;
			return;
		} else if(this.settings.remoteControlEnabled == false) {
			errorHandler.postError(CubiGO.getFirstContext().getString(R.string.rc_not_configured),
					CubiGO.getFirstContext().getString(R.string.rc_disabled_error));
			return;
		} else if(NetworkUtils.isNetworkConnected() && !isSocketOpen()) {
			errorHandler.postError(CubiGO.getFirstContext().getString(R.string.rc_not_configured),
					CubiGO.getFirstContext().getString(R.string.rc_server_socket_error));
			return;
		}

		// For example, RC_PLAY yields apiUrl +
		// "/remote_control/play?session_id=…&remote_device_uuid=…", while RC_MUTE yields apiUrl +
		// "/universal_remote_control?session_id=…&remote_device_uuid=…&command=mute".
		parameters = String.format("?session_id=%s&remote_device_uuid=%s",
				this.settings.sessionToken, this.settings.deviceUuid);

		switch (command) {
			case RC_PLAY:
				commandString = "play";
				break;

			case RC_PAUSE:
				commandString = "pause";
				break;

			case RC_FORWARD:
				commandString = "fwd";
				break;

			case RC_REWIND:
				commandString = "rwd";
				break;

			case RC_STOP:
				commandString = "stop";
				break;

			case RC_CONTINUE_ON_DEVICE:
				this.followOnDevice = true;
				commandString = "follow";
				break;

			case RC_VOLUME_UP:
				commandString = "vol_up";
				break;

			case RC_VOLUME_DOWN:
				commandString = "vol_down";
				break;

			case RC_CHANNEL_UP:
				commandString = "channelup";
				useUniversal = true;
				break;

			case RC_CHANNEL_DOWN:
				commandString = "channeldown";
				useUniversal = true;
				break;

			case RC_MUTE:
				commandString = "mute";
				useUniversal = true;
				break;

			case RC_SEND_DIGIT:
				// args must hold a digit that parses as an int; a digit of 7 becomes the command
				// digit_7.
				commandString = String.format("digit_%d", Integer.parseInt(args.get("digit").toString()));
				useUniversal = true;
				break;

			case RC_START_ON_STB:
				// Both values must parse as ints, or NumberFormatException is thrown before any
				// request; product 42 at position 90 appends &product_id=42&position=90.
				int pid = Integer.parseInt(args.get("product_id").toString());
				int position = Integer.parseInt(args.get("position").toString());
				parameters += String.format("&product_id=%d&position=%d", pid, position);
				commandString = "start_playback";
				pendingArgs = null;
				break;

			default:
				break;
		}

		String url = useUniversal ? String.format("%s/universal_remote_control%s&command=%s", settings.apiUrl, parameters, commandString)
				: String.format("%s/remote_control/%s%s", settings.apiUrl, commandString, parameters);

		Logger.info("Command: " + maskSession(url));

		Request req = new Request.Builder().url(url).build();
		httpClient.newCall(req).enqueue(new Callback() {
			@Override public void onResponse(Call call, Response response) {
				Map<String, Object> result = ContentHelper.parseResponse(response, RemoteControlClient.class.getName());
				if(result != null) {
					if(result.get("error") == null) {
						// Only a successful start_playback notifies listeners; other commands
						// report nothing on success.
						if(command == RemoteCommand.RC_START_ON_STB){
							for (RemoteControlListener l : listeners) l.onPlaybackStarted();
						}
					} else{
						errorHandler.postResponseError(result);
					}
				} else {
					errorHandler.postNetworkError();
				}
			}
			@Override public void onFailure(Call call, IOException e) {
				errorHandler.postNetworkError();
			}
		});
	}

	public void notifyConnectionChanged(boolean connected) {
		for (RemoteControlListener l : listeners) l.onConnectionChanged(connected);
	}
	
	public void requestPushServerUrl() {
		// Runs its request at most until a URL is stored or a socket exists; after that, later
		// calls do nothing and reconnection goes through reconnect instead.
		if(this.pushServerUrl == null && socket == null) {
			String url = String.format("%s/remote_control/get_pushserver_url?session_id=%s", settings.apiUrl, 
					settings.sessionToken);
			Request req = new Request.Builder().url(url).build();
			httpClient.newCall(req).enqueue(new Callback() {
				@Override public void onResponse(Call call, Response response) {
					Map<String, Object> result = ContentHelper.parseResponse(response, RemoteControlClient.class.getName());
					if(result != null) {
						if(result.get("pushserver_url") != null) {
							pushServerUrl = result.get("pushserver_url").toString();
							reconnect();
						} else if(result.get("error") != null) {
							errorHandler.postResponseError(result);
						}
					} else {
						errorHandler.postNetworkError();
					}
				}
				@Override public void onFailure(Call call, IOException e) {
					errorHandler.postNetworkError();
				}
			});
		}
	}

	public void removeListener(RemoteControlListener listener) {
		if(listeners.contains(listener))
			listeners.remove(listener);
	}
	
	public boolean isSocketOpen() {
		if (socket != null && socket.getReadyState() == ReadyState.OPEN)
			return true;
		return false;
	}

	// Hides the session token before a URL goes to the log
	private String maskSession(String url) {
		// String.replace matches the token as literal text, not as a pattern.
		return url.replace("session_id=" + settings.sessionToken, "session_id=***");
	}
}
