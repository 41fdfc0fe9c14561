/*
 * Full-screen ExoPlayer activity that plays one stream or a list of streams from its intent and,
 * when the channel list is enabled, lets the user move between the channels held by
 * playbackManager. Lifecycle callbacks call initializePlayer and releasePlayer. These build a
 * SimpleExoPlayer with an optional DRM session manager, choose a media source by content type, and
 * keep play state and position across releases while reporting that position to the static
 * listener list. Swipes and list taps turn into PlayRequests to playbackManager, and a ProductInfo
 * posted on the event bus then either plays a channel through playChannel or shows an error
 * dialog. ExoPlayer callbacks drive the progress bar and the track and retry buttons, EPG updates
 * refresh the list's events, and finish hands the current channel back to playbackManager.
 */
package com.zalbevo.cubiplayer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.BaseActivity;
import com.zalbevo.cubigo.adapters.TvChannelsListAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.ui.ChannelToastView;
import com.zalbevo.cubigo.ui.CustomListView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import frenchtoast.FrenchToast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CatchupEvent;
import unnamed.EpgListener;
import unnamed.EpgScheduler;
import unnamed.Logger;
import unnamed.ParentalControlCanceledEvent;
import unnamed.ParentalControlDeniedEvent;
import unnamed.ParentalControlGrantedEvent;
import unnamed.PinRequiredEvent;
import unnamed.PlayRequest;
import unnamed.PlayerClosedEvent;
import unnamed.RemoteControlStateEvent;
import unnamed.ProductInfo;
import unnamed.TreeNode;

public class CubiPlayer extends BaseActivity implements CustomPlaybackControlView.VisibilityListener,
		ExoPlayer.EventListener, EpgListener {

	/**
	 * Shared by every instance, and passed to a data-source factory only when it is built with
	 * true, as onCreate does for mediaDataSourceFactory.
	 */
	private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
	/**
	 * onCreate installs this as the process-wide CookieHandler, and the policy accepts cookies
	 * only from the server that set them.
	 */
	private static final CookieManager cookieManager = new CookieManager();

	static {
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/**
	 * Static, so if the extras are missing a later instance keeps the value read by an earlier
	 * onCreate.
	 */
	private static boolean swipeToStbEnabled = false;
	private static int initialTime = 0;
	/**
	 * Static list shared across instances. releasePlayer reports positions to it, finish reports
	 * completion, and the swipe-up handler reports a stop.
	 */
	private static ArrayList<PlaybackListener> listeners = new ArrayList<PlaybackListener>();

	@Bind(R.id.root)
	FrameLayout root;
	@Bind(R.id.menu_button)
	ImageButton tvChannelsListButton;
	private RelativeLayout channelListContainer;
	private DataSource.Factory mediaDataSourceFactory;
	private Handler handler;

	private SimpleExoPlayer player;
	private EventLogger eventLogger;
	private SimpleExoPlayerView playerView;
	private MappingTrackSelector trackSelector;
	private Settings trackSelectionHelper;
	private Timeline.Window timelineWindow;

	/**
	 * channelListVisible tracks whether channelListView is attached to root. channelListWasVisible
	 * records that the controls were shown while the list was open, and useProductSuccess reads it
	 * to decide whether to show the channel toast.
	 */
	private boolean channelListVisible = false;
	private boolean channelListWasVisible = false;
	
	private Map<String, CatchupEvent> channelEvents = new HashMap<>();
	private ArrayList<TreeNode> channels = new ArrayList<>();
	
	/**
	 * Saved by releasePlayer and reapplied by initializePlayer to the next player; onCreate starts
	 * it as true.
	 */
	private boolean playWhenReady;
	private int currentWindowIndex;
	/**
	 * Starts as the CUBI_INITIAL_TIME extra. releasePlayer overwrites it and keeps a real position
	 * only when the window is seekable.
	 */
	private long playbackPosition;

	@Bind(R.id.video_controls_video)
	ImageButton videoButton;
	@Bind(R.id.video_controls_audio)
	ImageButton audioButton;
	CustomPlaybackControlView playbackControlView;
	@Bind(R.id.video_controls_text)
	ImageButton textButton;
	@Bind(R.id.player_progress_bar)
	ProgressBar playerProgressBar;
	@Bind(R.id.retry_button)
	ImageButton retryButton;
    View channelListView;
    CustomListView channelList;
    private TvChannelsListAdapter channelsAdapter;

    private boolean channelsListEnabled;
	private boolean switchingChannel = false;

	/**
	 * currentChannelIndex moves ahead as soon as a request is sent. initialChannelIndex is the
	 * channel last confirmed in useProductSuccess, and a cancel or a refused product rolls back to
	 * it.
	 */
	private int currentChannelIndex;
	private int initialChannelIndex;

	/**
	 * Set when the stream must be prepared again, after a new channel or a playback error, and
	 * cleared after prepare. It also decides whether the retry button is shown.
	 */
	private boolean retryAvailable;
	/**
	 * Set only by the swipe-up branch that finishes without handing playback to listeners;
	 * onDestroy reads it.
	 */
	private boolean finishAfterSwipe;
	private Boolean dialogShowing = false;
	private String authToken;
	private boolean isLiveStream;
	
	Uri contentUri;
	String contentUrl;

	/**
	 * PlaybackManager.closePlayer broadcasts CUBI_PLAYER_CLOSE when parental control stops the
	 * channel; the player then closes.
	 */
	private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	private MediaSource createMediaSource(Uri uri, String extension) {
		// An explicit extension wins over the URI's last path segment: "mpd" is tested as ".mpd",
		// while a null or empty extension falls back to the segment.
		int type = Util.inferContentType(TextUtils.isEmpty(extension) ? uri.getLastPathSegment() : ('.' + extension));
		// Each type value selects the source class built for it. Types 0 and 1 load their manifest
		// through a factory without the bandwidth meter, and their chunks load through
		// mediaDataSourceFactory, which has the meter.
		switch (type) {
			case 0:
				return new DashMediaSource(uri, getDataSourceFactory(false),
						new DefaultDashChunkSource.Factory(mediaDataSourceFactory), handler, eventLogger);
			case 1:
				return new SsMediaSource(uri, getDataSourceFactory(false),
						new DefaultSsChunkSource.Factory(mediaDataSourceFactory), handler, eventLogger);
			case 2:
				return new HlsMediaSource(uri, mediaDataSourceFactory, handler, eventLogger);
			case 3:
				return new ExtractorMediaSource(uri, mediaDataSourceFactory,
						new DefaultExtractorsFactory(), handler, eventLogger);
			// Any other type throws here, and so does initializePlayer while building the source
			// list.
			default: {
				throw new IllegalStateException("Unsupported type: ".concat(String.valueOf(type)));
			}
		}
	}

	/**
	 * Below API 18 no manager is built and null is returned.
	 */
	private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(UUID uuid, String licenseUrl, String[] keyRequestProperties) throws UnsupportedDrmException {
		DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
		if (Util.SDK_INT >= 18) {
			// License requests use an HTTP factory without the bandwidth meter.
			HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, getHttpDataSourceFactory(false));
			// With an odd count the last name has no value and is skipped: {"A","1","B"} sets only
			// A=1.
			if (keyRequestProperties != null) {
				// Properties come as alternating name/value pairs
				for (int i = 0; i < keyRequestProperties.length - 1; i += 2) {
					drmCallback.setKeyRequestProperty(keyRequestProperties[i], keyRequestProperties[i + 1]);
				}
			}
			// FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the scheme is not
			// available, and initializePlayer catches it.
			drmSessionManager = new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, this.handler, this.eventLogger);
		}
		return drmSessionManager;
	}

	/**
	 * A listener already present by equals is not added again. Nothing in this class removes
	 * listeners, so entries outlive the activity.
	 */
	public static void addListener(PlaybackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void showToast(String str) {
		// Uses the themed context that onCreate registers through CubiGO.setThirdContext.
		Toast.makeText(CubiGO.getThirdThemedContext(), str, Toast.LENGTH_LONG).show();
	}

	/**
	 * This device's identity, sent as device_uuid when the device is registered: a name-based UUID
	 * of ANDROID_ID, or else a random UUID kept in the preferences. The build number does not
	 * change it, so an update keeps the registration.
	 */
	public static String getDeviceIdentity(android.content.Context context, int buildNumber) {
		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.length() > 0) {
			// A name-based UUID depends only on the bytes, so the same ANDROID_ID gives the same
			// string on every call.
			return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
		}
		android.content.SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
		String identity = prefs.getString("com.zalbevo.cubigo.deviceidentity", "");
		if (identity.equals("")) {
			identity = UUID.randomUUID().toString();
			// apply writes in the background; the first call returns the new UUID and later calls
			// read the stored one.
			prefs.edit().putString("com.zalbevo.cubigo.deviceidentity", identity).apply();
		}
		return identity;
	}

	private void showAlertDialog(String title, String message) {
		// Allows one dialog at a time and none while the activity is finishing. A second message
		// while a dialog is open is dropped, and the flag clears only through the OK button or a
		// cancel.
		if (!this.dialogShowing && !isFinishing()) {
			this.dialogShowing = true;
			new AlertDialog.Builder(CubiGO.getThirdThemedContext()).setTitle(title).setMessage(message).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					CubiPlayer.this.dialogShowing = false;
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					CubiPlayer.this.dialogShowing = false;
				}
			}).show();
		}
	}

	private DataSource.Factory getDataSourceFactory(boolean useBandwidthMeter) {
		return ((CubiGO) getApplication()).buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
	}

	private void showMessage(int i) {
		showToast(getString(i));
	}

	private HttpDataSource.Factory getHttpDataSourceFactory(boolean useBandwidthMeter) {
		return ((CubiGO) getApplication()).buildHttpDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
	}

	private void showChannelToast(int index) {
		// Phone and tablet use different toast layouts; ChannelToastView fills the inflated view
		// with the channel and its entry in channelEvents.
		View inflate = getLayoutInflater().inflate(layoutMetrics.isTablet ? 2130903168 : 2130903169, null);
		new ChannelToastView(inflate).showChannel(getApplicationContext(), this.channels.get(index), this.channelEvents);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setView(inflate);
		// Clearing first makes the new toast replace the one on screen instead of waiting behind
		// it, so quick swipes show only the latest channel.
		FrenchToast.with(this).clear();
		FrenchToast.with(this).length(3, TimeUnit.SECONDS).showDipped(toast);
	}

	private void playChannel(int i) {
		// Each channel node holds a content map whose source entry is the stream URL.
		// "<auth_token>" in it is replaced by the token that useProductSuccess stored, and stays
		// as it is while no token is set.
		contentUrl = ((Map) channels.get(i).getAttribute("content")).get("source").toString();
		if (authToken != null) {
			contentUrl = contentUrl.replace("<auth_token>", authToken);
		}
		// The player is null while released, as releasePlayer itself allows.
		if (CubiPlayer.this.player != null) {
			CubiPlayer.this.player.stop();
		}
		// releasePlayer saves play state and position before the old player goes. initializePlayer
		// then builds a new player for the parsed URI, and retryAvailable makes it prepare the new
		// source.
		CubiPlayer.this.releasePlayer();
		CubiPlayer.this.contentUri = Uri.parse(CubiPlayer.this.contentUrl);
		CubiPlayer.this.retryAvailable = true;
		CubiPlayer.this.initializePlayer();
		// Checking the row keeps the list's checked position, which switchChannel reads, on the
		// channel now playing.
		CubiPlayer.this.channelList.setItemChecked(i, true);
		CubiPlayer.this.playbackControlView.show();
	}

	private void switchChannel(boolean swipeLeft) {
		// Only live TV comes with a channel list to switch in.
		if (!this.channelsListEnabled) {
			return;
		}
		// onGestureEnd reads this flag and toggles the controls when the swipe ends.
		this.switchingChannel = true;
		// The index wraps at both ends, based on the checked row: with 5 channels, left from row 0
		// gives index 4 and right from row 4 gives 0.
		if (swipeLeft) {
			if (this.channelList.getCheckedItemPosition() > 0) {
				this.currentChannelIndex--;
			} else {
				this.currentChannelIndex = this.channels.size() - 1;
			}
		} else if (this.channelList.getCheckedItemPosition() < this.channels.size() - 1) {
			this.currentChannelIndex++;
		} else {
			this.currentChannelIndex = 0;
		}
		// Nothing here touches the player; within this class only playChannel switches streams.
		// The progress bar shown next is hidden by a player state change, a cancelled PIN or a
		// refused product.
		PlayRequest request = new PlayRequest(false, currentChannelIndex, this.playbackManager.currentRequest, true);
		this.playbackManager.resumePending(request, CubiGO.getThirdThemedContext());
		this.playerProgressBar.setVisibility(View.VISIBLE);
	}

	private void initializePlayer() {
		Intent intent = getIntent();
		// An existing player is kept and is prepared again only when retryAvailable is set. A null
		// player means building a new one with the saved state.
		boolean needNewPlayer = player == null;
		if (needNewPlayer) {
			UUID drmSchemeUuid = intent.hasExtra("drm_scheme_uuid") ? UUID.fromString(intent.getStringExtra("drm_scheme_uuid")) : null;
			DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
			if (drmSchemeUuid != null) {
				try {
					drmSessionManager = createDrmSessionManager(drmSchemeUuid, intent.getStringExtra("drm_license_url"), intent.getStringArrayExtra("drm_key_request_properties"));
				} catch (UnsupportedDrmException e) {
					// On a DRM failure no player is created and the method returns, so player
					// stays null until the next call.
					showMessage(Util.SDK_INT < 18 ? 2131099761 : e.reason == 1 ? 2131099763 : 2131099762);
					return;
				}
			}
			// The selector gets a null selection factory. Settings wraps it for the track dialogs
			// opened by the audio, video and text buttons.
			trackSelector = new DefaultTrackSelector(null);
			trackSelectionHelper = new Settings(trackSelector, null);
			player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl(), drmSessionManager, 0);
			player.addListener(this);
			eventLogger = new EventLogger(trackSelector);
			// The logger receives player events and metadata output. It exists before the media
			// sources are built below, so they report to it as well.
			player.addListener((ExoPlayer.EventListener) eventLogger);
			player.setMetadataOutput((MetadataRenderer.Output) eventLogger);
			playerView.setPlayer(player);
			// The seek and playWhenReady are set before prepare, so playback starts at the saved
			// position once the source loads.
			player.seekTo(playbackPosition);
			player.setPlayWhenReady(playWhenReady);
			playbackControlView.setPlayer(player);
		}
		if (needNewPlayer || retryAvailable) {
			MediaSource mediaSource;
			String action = intent.getAction();
			Uri[] uris;
			String[] extensions;
			// Only two actions are handled. Any other action shows a toast naming it and leaves
			// the player unprepared.
			if ("com.zalbevo.cubigo.action.VIEW".equals(action)) {
				uris = new Uri[]{contentUri};
				extensions = new String[]{intent.getStringExtra("extension")};
			} else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
				String[] uriStrings = intent.getStringArrayExtra("uri_list");
				uris = new Uri[uriStrings.length];
				for (int i = 0; i < uriStrings.length; i++) {
					uris[i] = Uri.parse(uriStrings[i]);
				}
				extensions = intent.getStringArrayExtra("extension_list");
				// Without an extension list every entry is null, so each URI's type comes from its
				// last path segment.
				if (extensions == null) {
					extensions = new String[uriStrings.length];
				}
			} else {
				showToast(getString(2131099956, action));
				return;
			}
			// This returns true when it had to request storage permission, and preparation then
			// waits. onRequestPermissionsResult calls this method again once the permission is
			// granted.
			if (!Util.maybeRequestReadExternalStoragePermission(this, uris)) {
				MediaSource[] mediaSources = new MediaSource[uris.length];
				for (int i = 0; i < uris.length; i++) {
					mediaSources[i] = createMediaSource(uris[i], extensions[i]);
				}
				// A single URI is prepared directly; several URIs play one after another in a
				// ConcatenatingMediaSource.
				if (mediaSources.length == 1) {
					mediaSource = mediaSources[0];
				} else {
					mediaSource = new ConcatenatingMediaSource(mediaSources);
				}
				// The position is reset unless isLiveStream is set, and state is kept.
				// retryAvailable clears only once prepare has been called.
				player.prepare(mediaSource, !isLiveStream, false);
				retryAvailable = false;
				updateButtons();
			}
		}
	}

	private void releasePlayer() {
		if (player != null) {
			playWhenReady = player.getPlayWhenReady();
			currentWindowIndex = player.getCurrentWindowIndex();
			// This sentinel is what gets saved and reported when the timeline is empty or the
			// current window cannot be seeked.
			playbackPosition = -9223372036854775807L;
			Timeline timeline = player.getCurrentTimeline();
			if (!timeline.isEmpty() && timeline.getWindow(currentWindowIndex, timelineWindow).isSeekable) {
				playbackPosition = player.getCurrentPosition();
			}
			// Every registered listener receives the saved position on each release, including the
			// sentinel.
			Iterator it = listeners.iterator();
			while (it.hasNext()) {
				((PlaybackListener) it.next()).onPositionUpdate(playbackPosition);
			}
			player.release();
			// A null player is what makes initializePlayer build a new one, and what makes
			// onResume call it on any API level.
			player = null;
			trackSelector = null;
			trackSelectionHelper = null;
			eventLogger = null;
		}
	}

	private void updateButtons() {
		// The retry button is shown only while retryAvailable is set and is otherwise removed from
		// the layout.
		this.retryButton.setVisibility(this.retryAvailable ? 0 : 8);
		if (this.player != null) {
			MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
			if (mappedTrackInfo != null) {
				// Each renderer index with at least one track group tags its button with that
				// index, which the click handlers pass to the dialog. Type 1 sets the audio
				// button, 2 the video button and 3 the text button. This class only ever makes
				// these buttons visible and never hides them again.
				for (int i = 0; i < mappedTrackInfo.length; i++) {
					if (mappedTrackInfo.getTrackGroups(i).length != 0) {
						switch (this.player.getRendererType(i)) {
							case 1:
								this.audioButton.setTag(Integer.valueOf(i));
								this.audioButton.setVisibility(View.VISIBLE);
								break;
							case 2:
								this.videoButton.setTag(Integer.valueOf(i));
								this.videoButton.setVisibility(View.VISIBLE);
								break;
							case 3:
								this.textButton.setTag(Integer.valueOf(i));
								this.textButton.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}

	private void showControls() {
		// Called after a playback error so the controls container shows even when the playback
		// controls are hidden.
		this.channelListContainer.setVisibility(View.VISIBLE);
	}

	private void toggleControls() {
		// useProductSuccess reads the flag set here to decide, after a swipe, whether to show the
		// channel toast and hide the controls.
		if (this.playbackControlView.isVisible()) {
			this.playbackControlView.hide();
			this.channelListWasVisible = false;
		} else {
			if (this.channelListVisible) {
				this.channelListWasVisible = true;
			}
			this.playbackControlView.show();
		}
	}

	private void initChannelList() {
		// Inflated once without a parent; showChannelList attaches it to root and hideChannelList
		// removes it.
		this.channelListView = LayoutInflater.from(getApplicationContext()).inflate(layoutMetrics.isTablet ? 2130903170 : 2130903173, null);
		this.channelList = (CustomListView) this.channelListView.findViewById(R.id.tv_channels_list_view_list);
		int layout = layoutMetrics.isTablet ? 2130903171 : 2130903172;
		this.channelsAdapter = new TvChannelsListAdapter(this, layout, this.channels);
		this.channelList.setAdapter(this.channelsAdapter);
		// Single choice keeps one checked row, which switchChannel uses for wrapping. That row
		// starts at initialChannelIndex.
		this.channelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.channelList.setItemChecked(this.initialChannelIndex, true);
		this.channelList.setSelection(this.initialChannelIndex);
		this.channelsAdapter.setEpgEvents(this.channelEvents);
		this.channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
				// Tapping the channel already playing does nothing. Otherwise the index moves
				// ahead and the request goes out with its last flag false, while the swipe path
				// sends true.
				if (CubiPlayer.this.currentChannelIndex != i) {
					CubiPlayer.this.currentChannelIndex = i;
					PlayRequest request = new PlayRequest(false, i, CubiPlayer.this.playbackManager.currentRequest, false);
					CubiPlayer.this.playbackManager.resumePending(request, CubiGO.getThirdThemedContext());
					CubiPlayer.this.playerProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		this.channelList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				CubiPlayer.this.playbackControlView.show();
				// Returning false leaves scrolling and clicks to the list, while each touch keeps
				// the controls on screen.
				return false;
			}
		});
	}

	private void showChannelList() {
		// The animation is set before the view is added, so it runs as the view attaches.
		this.channelListView.setAnimation(createSlideInAnimation());
		this.root.addView(this.channelListView);
		this.channelListVisible = true;
	}

	private void hideChannelList() {
		this.channelListView.setAnimation(createSlideOutAnimation());
		this.root.removeView(this.channelListView);
		this.channelListVisible = false;
		// Closing the list also clears channelListWasVisible, so the next swiped channel shows its
		// toast.
		this.channelListWasVisible = false;
	}

	private Animation createSlideInAnimation() {
		// Type 2 measures in parent widths: the view slides from one parent width to the left into
		// place over 300 ms at even speed. The slide-out uses the same values with the x positions
		// swapped.
		Animation translateAnimation = new TranslateAnimation(2, -1.0f, 2, 0.0f, 2, 0.0f, 2, 0.0f);
		translateAnimation.setDuration(300);
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}

	private Animation createSlideOutAnimation() {
		Animation translateAnimation = new TranslateAnimation(2, 0.0f, 2, -1.0f, 2, 0.0f, 2, 0.0f);
		translateAnimation.setDuration(300);
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}

	//Exoplayer's EventListener
	@Override
	public void onPlayerError(ExoPlaybackException error) {
		// Only type 1 errors are read for a renderer exception, and only a decoder-initialization
		// failure produces a toast. Every other error shows nothing but still offers a retry.
		String str = null;
		if (error.type == 1) {
			Exception rendererException = error.getRendererException();
			if (rendererException instanceof MediaCodecRenderer.DecoderInitializationException) {
				MediaCodecRenderer.DecoderInitializationException decoderException = (MediaCodecRenderer.DecoderInitializationException) rendererException;
				// Without a decoder name, the message depends on whether the codec query failed, a
				// secure decoder was required (with the MIME type), or neither (also with the MIME
				// type). With a name, a fourth message includes that name.
				if (decoderException.decoderName == null) {
					if (decoderException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
						str = getString(2131099768);
					} else if (decoderException.secureDecoderRequired) {
						str = getString(2131099767, decoderException.mimeType);
					} else {
						str = getString(2131099766, decoderException.mimeType);
					}
				} else {
					str = getString(2131099765, decoderException.decoderName);
				}
			}
		}
		if (str != null) {
			showToast(str);
		}
		// Every error ends with retry enabled, the buttons refreshed and the controls container
		// visible, so onRetryButtonClick can prepare the source again.
		this.retryAvailable = true;
		updateButtons();
		showControls();
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest) {
		// Only the last window is checked: the flag is true when the timeline has a window and
		// that window is not dynamic.
		this.isLiveStream = timeline != null && timeline.getWindowCount() > 0 && !timeline.getWindow(timeline.getWindowCount() - 1, this.timelineWindow).isDynamic;
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		updateButtons();
		// Both support checks run on every track change, so two toasts can appear together.
		MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
		if (mappedTrackInfo != null) {
			if (mappedTrackInfo.getTrackTypeRendererSupport(2) == 1) {
				showMessage(2131099770);
			}
			if (mappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
				showMessage(2131099769);
			}
		}
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {

	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// State 4 finishes the activity, state 2 shows the progress bar, and states 1 and 3 hide
		// it; the buttons refresh on every change.
		if (playbackState == 4) {
			finish();
		} else if (playbackState == 3) {
			this.playerProgressBar.setVisibility(View.INVISIBLE);
		} else if (playbackState == 2) {
			this.playerProgressBar.setVisibility(View.VISIBLE);
		} else if (playbackState == 1) {
			this.playerProgressBar.setVisibility(View.INVISIBLE);
		}
		updateButtons();
	}

	//Custom ControlViewVisibilityListener
	@Override
	public void onVisibilityChange(int visibility) {
		// The controls container always follows the playback controls. The list button and list
		// view follow only when the channel list is enabled, and any hiding clears
		// channelListWasVisible.
		this.channelListContainer.setVisibility(visibility);
		if (this.channelsListEnabled) {
			this.tvChannelsListButton.setVisibility(visibility);
			this.channelListView.setVisibility(visibility);
			if (visibility != View.VISIBLE) {
				this.channelListWasVisible = false;
			}
		}
	}

	@Override
	public void finish() {
		// finish can run more than once (close broadcast, ended state, parental denial, swipe up),
		// and each call sends onPlaybackCompleted(0) to every listener.
		super.finish();
		// Hands the current channel back to playbackManager.currentItem; null channels or a
		// negative index set it to null.
		if (this.channels != null && this.currentChannelIndex >= 0) {
			this.playbackManager.currentItem = this.channels.get(this.currentChannelIndex);
		} else {
			this.playbackManager.currentItem = null;
		}
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			((PlaybackListener) it.next()).onPlaybackCompleted(0);
		}
	}

	@Override
	public void onPositionDiscontinuity() {

	}

	// EpgListener
	@Override
	public void onEpgUpdated(EpgScheduler epgScheduler, ArrayList<CatchupEvent> events) {
		if (this.channelsListEnabled) {
			Logger.debug("Received current events ...");
			if (events != null) {
				// Filled as a copy off the UI thread, so the map the UI reads is never changed.
				Map<String, CatchupEvent> updated = new HashMap<>(this.channelEvents);
				for (CatchupEvent event : events) {
					// Events are keyed by their channel_id value, so a newer event replaces the
					// old one for that channel and channels missing from the update keep theirs.
					updated.put(event.getValue("channel_id").toString(), event);
				}
				this.channelEvents = updated;
				this.playbackManager.catchupEvents = this.channelEvents;
				// The adapter is touched only on the UI thread, and only after initChannelList has
				// created it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (CubiPlayer.this.channelsAdapter != null) {
							CubiPlayer.this.channelsAdapter.setEpgEvents(CubiPlayer.this.channelEvents);
							CubiPlayer.this.channelsAdapter.setChannels(CubiPlayer.this.channels);
						}
					}
				});
				// Reports initialChannelIndex, the last confirmed channel, not the pending
				// currentChannelIndex.
				this.playbackManager.setCurrentChannel(this.channels.get(this.initialChannelIndex), this.initialChannelIndex);
			}
		}
	}

	//OnClick listener
	@OnClick(R.id.video_controls_audio)
	public void onAudioControlsClick(View view) {
		// The tag is the renderer index set by updateButtons. No dialog opens while no track info
		// has been mapped.
		if (trackSelector.getCurrentMappedTrackInfo() != null) {
			trackSelectionHelper.showSelectionDialog(this, getResources().getString(2131099837), trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registered first because the toasts and dialogs in this class use
		// CubiGO.getThirdThemedContext.
		CubiGO.setThirdContext(this);
		setContentView(layoutMetrics.isTablet ? 2130903130 : 2130903131);
		// Binding needs the content view that was set just above.
		ButterKnife.bind(this);

		this.playWhenReady = true;
		this.mediaDataSourceFactory = getDataSourceFactory(true);
		this.handler = new Handler();
		this.timelineWindow = new Timeline.Window();
		// The shared manager becomes the process-wide default once; later instances find it
		// already set.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}

		this.channelListContainer = (RelativeLayout) findViewById(R.id.controls_root);
		this.playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
		// The built-in controller is turned off; CustomPlaybackControlView shows the controls and
		// reports visibility changes to onVisibilityChange.
		this.playerView.setUseController(false);
		this.playerView.requestFocus();
		this.playbackControlView = (CustomPlaybackControlView) findViewById(R.id.controls);
		this.playbackControlView.setVisibilityListener(this);

        try {
        	// Missing extras or a missing URL throw NullPointerException, which skips the
        	// remaining reads in order. Without a URL, contentUri stays null and
        	// channelsListEnabled stays false.
        	swipeToStbEnabled = getIntent().getExtras().getBoolean("CUBI_SWIPE_TO_STB_ENABLED");
        	initialTime = getIntent().getExtras().getInt("CUBI_INITIAL_TIME");
            this.playbackPosition = initialTime;
    		this.contentUrl = getIntent().getExtras().getString("CUBI_SDK_CONTENT_URL");
    		// Line breaks are removed before the URL is parsed.
    		this.contentUrl = this.contentUrl.replace("\n", "").replace("\r", "");
    		this.contentUri = Uri.parse(this.contentUrl);
    		this.channelsListEnabled = getIntent().getExtras().getBoolean("CUBI_CHANNELS_LIST_ENABLED");
        } catch (NullPointerException e) {
        	Logger.warn("Parameters missing...");
        } 

        // The channels, EPG events and index come from playbackManager, and both indices start at
        // the same value.
        this.channels = this.playbackManager.items;
        this.channelEvents = this.playbackManager.catchupEvents;
        this.currentChannelIndex = this.playbackManager.currentIndex;
        this.initialChannelIndex = this.playbackManager.currentIndex;
		this.root.setOnTouchListener(new SwipeTouchListener(this) {

			@Override
			public void onSwipeUp() {
                // With set-top handoff on, remote control enabled and a device UUID set, each
                // listener gets onPlaybackStopped with the current position. The activity finishes
                // only if there is at least one listener. Without remote control or a UUID, it
                // finishes with finishAfterSwipe set for onDestroy.
                boolean movedToStb = false;
                if (CubiPlayer.swipeToStbEnabled) {
                    if (CubiPlayer.this.appConfig.remoteControlEnabled && !CubiPlayer.this.appConfig.deviceUuid.equals("")) {
                        if (CubiPlayer.this.player != null) {
                            Iterator it = CubiPlayer.listeners.iterator();
                            while (it.hasNext()) {
                                ((PlaybackListener) it.next()).onPlaybackStopped(CubiPlayer.this.player.getCurrentPosition());
                                movedToStb = true;
                            }
                            if (movedToStb) {
                                CubiPlayer.this.finish();
                            }
                        }
                    } else {
                        CubiPlayer.this.finishAfterSwipe = true;
                        CubiPlayer.this.finish();
                    }
				} else if (CubiPlayer.this.appConfig.swipeReversed) {
					CubiPlayer.this.switchChannel(true);
				} else {
					CubiPlayer.this.switchChannel(false);
				}
			}

			@Override
			public void onSwipeDown() {
				if (CubiPlayer.this.appConfig.swipeReversed) {
					CubiPlayer.this.switchChannel(false);
				} else {
					CubiPlayer.this.switchChannel(true);
				}
			}

			@Override
			public void onSwipeLeft() {
				if (CubiPlayer.this.channelsListEnabled && CubiPlayer.this.channelListVisible) {
					CubiPlayer.this.hideChannelList();
					CubiPlayer.this.playbackControlView.show();
				}
			}

			@Override
			public void onSwipeRight() {
				if (CubiPlayer.this.channelsListEnabled && !CubiPlayer.this.channelListVisible && !CubiPlayer.this.playbackControlView.isVisible()) {
					CubiPlayer.this.showChannelList();
					CubiPlayer.this.playbackControlView.show();
				}
			}

			@Override
			public void onGestureEnd() {
				// Only a swipe that switched channel toggles the controls when the gesture ends;
				// the flag is then reset for the next gesture.
				if (CubiPlayer.this.switchingChannel) {
					CubiPlayer.this.toggleControls();
				}
				CubiPlayer.this.switchingChannel = false;
			}

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touch down clears channelListWasVisible and performs a click on the view, and
				// touch up toggles the controls. Both events still reach the swipe detector.
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						CubiPlayer.this.channelListWasVisible = false;
						view.performClick();
						break;
					case MotionEvent.ACTION_UP:
						CubiPlayer.this.toggleControls();
						break;
				}
				return super.onTouch(view, motionEvent);
			}
		});
		// Without the channel list the menu button is removed, and the list view is never created.
		if (channelsListEnabled) {
			initChannelList();
			CubiPlayer.this.playbackControlView.enableChannelList();
		} else {
			this.tvChannelsListButton.setVisibility(View.GONE);
		}
		// Event subscriptions start only after all views and channel data are ready. The event bus
		// registration itself is BaseActivity.onResume's.
		epgScheduler.addListener(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, new IntentFilter("CUBI_PLAYER_CLOSE"));
	}

	@Override
	public void onDestroy() {
		// Undoes both subscriptions from onCreate so that no EPG update or close broadcast reaches
		// a destroyed activity.
		super.onDestroy();
		epgScheduler.removeListener(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
		this.playbackControlView.setVisibilityListener(null);
		if (this.finishAfterSwipe) {
			this.finishAfterSwipe = false;
			// RemoteControlStateEvent is posted before PlayerClosedEvent.
			eventBus.post(new RemoteControlStateEvent());
		}
		eventBus.post(new PlayerClosedEvent());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEpgEventParentalControlCanceled(ParentalControlCanceledEvent event) {
		this.playerProgressBar.setVisibility(View.INVISIBLE);
		// A cancelled PIN prompt rolls the pending index back to the last confirmed channel.
		this.currentChannelIndex = this.initialChannelIndex;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEpgEventParentalControlDenied(ParentalControlDeniedEvent event) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEpgEventParentalControlGranted(ParentalControlGrantedEvent event) {
		// Granted access resumes play and a PIN prompt pauses it; both expect a player to exist
		// when the event arrives.
		player.setPlayWhenReady(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEpgEventPinRequired(PinRequiredEvent event) {
		player.setPlayWhenReady(false);
	}

	@OnClick(R.id.menu_button)
	public void onMenuButtonClick() {
		// Opens or closes the list depending on whether it is attached, and keeps the controls
		// shown either way.
		if (this.channelListVisible) {
			hideChannelList();
		} else {
			showChannelList();
		}
		this.playbackControlView.show();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Release runs before the new intent replaces the old one. The next initializePlayer reads
		// the new action and extras, and onResume calls it because the player is now null.
		// Clearing isLiveStream makes that prepare reset the position.
		releasePlayer();
		isLiveStream = false;
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// On API 23 and below the player is released in onPause and built in onResume. Later
		// versions use onStart and onStop instead.
		if (Util.SDK_INT <= 23) {
			releasePlayer();
		}
	}

	@Override
	public void onRequestPermissionsResult(int i, String[] requestedPermissions, int[] grantResultCodes) {
		// An empty result, or a first result other than 0 (granted), shows a message and closes
		// the activity.
		if (grantResultCodes.length <= 0 || grantResultCodes[0] != 0) {
			showMessage(2131099902);
			finish();
			return;
		}
		initializePlayer();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Util.SDK_INT <= 23 || this.player == null) {
			initializePlayer();
		}
	}

	@OnClick(R.id.retry_button)
	public void onRetryButtonClick(View view) {
		// Prepares the current player again because retryAvailable is still set, or builds a new
		// one if none exists.
		this.initializePlayer();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Util.SDK_INT > 23) {
			initializePlayer();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (Util.SDK_INT > 23) {
			releasePlayer();
		}
	}

	@OnClick(R.id.video_controls_text)
	public void onTextControlsClick(View view) {
		if (trackSelector.getCurrentMappedTrackInfo() != null) {
			trackSelectionHelper.showSelectionDialog(this, getResources().getString(2131099838), trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
		}
	}

	@OnClick(R.id.video_controls_video)
	public void onVideoControlsClick(View view) {
		if (trackSelector.getCurrentMappedTrackInfo() != null) {
			trackSelectionHelper.showSelectionDialog(this, getResources().getString(2131099839), trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void useProductSuccess(ProductInfo product) {
		// A free product stores its auth token for playChannel and becomes the confirmed channel.
		// A product that is not free shows its error message, hides the progress bar and rolls
		// back the pending index.
		int channelIndex = product.getChannelIndex();
		boolean swiped = product.isSwiped();
		if (product.isFree()) {
			this.authToken = product.getAuthToken();
			this.initialChannelIndex = channelIndex;
			if (swiped) {
				// After a swipe the new channel gets a toast and the controls are hidden, unless
				// the list was open when the controls appeared; then the list just scrolls to the
				// row. A list tap only plays.
				if (this.channelListWasVisible) {
					CubiPlayer.this.playChannel(channelIndex);
					CubiPlayer.this.channelList.setSelection(channelIndex);
				} else {
					CubiPlayer.this.showChannelToast(channelIndex);
					CubiPlayer.this.playChannel(channelIndex);
					CubiPlayer.this.channelList.setSelection(channelIndex);
					CubiPlayer.this.playbackControlView.hide();
				}
			} else {
				CubiPlayer.this.playChannel(channelIndex);
			}
			Log.d("CUBI_SDK", "Currently played product ID: " + product.getProductId());
			return;
		}
		CubiPlayer.this.showAlertDialog(getResources().getString(2131099826), product.getErrorMessage());
		CubiPlayer.this.playerProgressBar.setVisibility(View.INVISIBLE);
		CubiPlayer.this.currentChannelIndex = CubiPlayer.this.initialChannelIndex;
	}
}
