/*
 * Shows one settings screen picked by the static mode: remote-control devices (0), recording
 * margins (1), parental control (2), application information (3), an empty list (4) or playback
 * (5). onCreate fills the item lists from the injected settings. setupMode then builds a fresh
 * adapter over the right list and attaches it; onResume, refreshSettings, the PIN callbacks and a
 * background event call it. Device rows come from an asynchronous HTTP request, and margin values
 * arrive through listener callbacks registered in onStart and removed in onStop. Switch, seek-bar
 * and click handlers write changes into settings or the item lists and then refresh the adapter on
 * the UI thread.
 */
package com.zalbevo.cubigo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.adapters.SettingsDetailsApplicationInfoAdapter;
import com.zalbevo.cubigo.adapters.SettingsDetailsNpvrMarginsAdapter;
import com.zalbevo.cubigo.adapters.SettingsDetailsParentalControlAdapter;
import com.zalbevo.cubigo.adapters.SettingsDetailsPlaybackAdapter;
import com.zalbevo.cubigo.adapters.SettingsDetailsRemoteControlAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.CustomSwitch;
import com.zalbevo.cubigo.misc.ApplicationInfoItem;
import com.zalbevo.cubigo.misc.MarginItem;
import com.zalbevo.cubigo.misc.ParentalControlItem;
import com.zalbevo.cubigo.misc.PlaybackSettingItem;
import com.zalbevo.cubigo.misc.DeviceItem;
import com.zalbevo.cubigo.misc.RemoteControlItem;
import com.zalbevo.cubigo.utils.ContentHelper;
import com.zalbevo.cubigo.npvr.NetworkPvrListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

import unnamed.FlagHolder;
import unnamed.LifecycleListener;
import unnamed.NpvrListener;
import unnamed.TreeNode;
import unnamed.Dialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SettingsDetailsFragment extends CustomFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, NetworkPvrListener, NpvrListener, LifecycleListener {

	
	/**
	 * Static, so every instance shares it. On tablets onResume overwrites it; on phones it keeps
	 * whatever value was set before the fragment resumed.
	 */
	public static int mode;
	/**
	 * Set only by a devices response with no error; updateDeviceList walks it to build the device
	 * rows.
	 */
	private ArrayList<Map<String, Object>> devices;
	/**
	 * One listener is shared by the remote-control, parental and playback adapters, and mode tells
	 * it which list the switch belongs to. It acts only when getHandlingTouch on the CustomSwitch
	 * returns true; any other check change is ignored. In modes 1, 3 and 4 it does nothing.
	 */
	private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (((CustomSwitch)buttonView).getHandlingTouch()) {
				switch (mode) {
					case 0:
						// Index 0 is always the header row that carries the switch, in every list
						// built here.
						remoteControlItems.get(0).setEnabled(isChecked);
						settings.remoteControlEnabled = isChecked;
						settings.saveUserSettings();
						if (isChecked) {
							// loadDevices empties the rows and refetches them, so the device row
							// reappears only after the response arrives.
							loadDevices();
						} else {
							remoteControlItems.clear();
							// The list drops back to the header row alone, built with enabled
							// false to match the switch.
							remoteControlItems.add(new com.zalbevo.cubigo.misc.RemoteControlItem(0, null, false));
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									remoteControlAdapter.notifyDataSetChanged();
								}
							});
						}
  						break;
					case 2:
						parentalControlItems.get(0).setEnabled(isChecked);
						settings.parentalControlEnabled = isChecked;
						settings.saveUserSettings();
						// settings.parentalControlEnabled was set just above, so
						// populateParentalControl now builds four rows; when off, only the header
						// with enabled false remains.
						if (isChecked)
							populateParentalControl();
						else {
							parentalControlItems.clear();
							parentalControlItems.add(new ParentalControlItem(2, 0, false));
						}
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								parentalControlAdapter.notifyDataSetChanged();
							}
						});
						break;
					case 5:
						// The playback list always has one row, so only the flag changes before
						// the refresh.
						settings.swipeReversed = isChecked;
						settings.saveUserSettings();
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								playbackAdapter.notifyDataSetChanged();
							}
						});
						break;
				}
			}
		}
	};
	@Bind(R.id.topBarText)
	TextView topBarText;
	@Bind(R.id.settingsDetailsListView)
	EdgeEffectListView settingsDetailsListView;
	@Bind(R.id.settingsDetailsProgressSpinner)
	ProgressBar progressSpinner;
	@Bind(R.id.settingsPcUnlockLayout)
	LinearLayout settingsPcUnlockLayout;
	@Bind(R.id.settingsPcUnlockButton)
	Button settingsPcUnlockButton;
	/**
	 * Every list is created once per instance and filled in place, because each adapter keeps the
	 * list it was given and only notifyDataSetChanged shows new contents.
	 */
	private ArrayList<com.zalbevo.cubigo.misc.RemoteControlItem> remoteControlItems = new ArrayList<com.zalbevo.cubigo.misc.RemoteControlItem>();
	private ArrayList<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
	private SettingsDetailsRemoteControlAdapter remoteControlAdapter = null;
	private ArrayList<ParentalControlItem> parentalControlItems = new ArrayList<ParentalControlItem>();
	private SettingsDetailsParentalControlAdapter parentalControlAdapter = null;
	private ArrayList<MarginItem> npvrMarginItems = new ArrayList<MarginItem>();
	private SettingsDetailsNpvrMarginsAdapter npvrMarginsAdapter = null;
	private ArrayList<PlaybackSettingItem> playbackItems = new ArrayList<PlaybackSettingItem>();
	private SettingsDetailsPlaybackAdapter playbackAdapter = null;
	private ArrayList<ApplicationInfoItem> applicationInfoItems = new ArrayList<ApplicationInfoItem>();
	private SettingsDetailsApplicationInfoAdapter applicationInfoAdapter = null;
	
	/**
	 * Each call builds a new adapter over the existing list, so calling it again after a mode
	 * change replaces whatever the previous mode attached.
	 */
	private void setupMode() {
		settingsDetailsListView.setSelector(android.R.color.transparent);
		settingsDetailsListView.setChoiceMode(EdgeEffectListView.CHOICE_MODE_SINGLE);
		switch (mode) {
			case 0:
				settingsPcUnlockLayout.setVisibility(View.GONE);
				topBarText.setText(R.string.settings_details_top_bar_text_remote_control);
				remoteControlAdapter = new SettingsDetailsRemoteControlAdapter(CubiGO.getAppContext(), R.layout.list_item_generic_header_rc, remoteControlItems, switchListener, itemClickListener);
				remoteControlAdapter.itemHeight = layoutMetrics.rowHeight;
				settingsDetailsListView.setAdapter(remoteControlAdapter);
				// loadDevices calls notifyDataSetChanged on remoteControlAdapter, so it must run
				// after the adapter is created above.
				loadDevices();
				break;
			case 1:
				progressSpinner.setVisibility(ProgressBar.INVISIBLE);
				settingsPcUnlockLayout.setVisibility(View.GONE);
				topBarText.setText(R.string.settings_details_top_bar_text_npvr_margins);
				npvrMarginsAdapter = new SettingsDetailsNpvrMarginsAdapter(CubiGO.getAppContext(), R.layout.list_item_npvr_margins, npvrMarginItems, this, this);
				npvrMarginsAdapter.itemHeight = layoutMetrics.rowHeight;
				// The margin rows stay in saving state until onQuotaUpdated, onLoadFailed or
				// onMarginsUpdateFailed clears it.
				npvrMarginsAdapter.setSaving(true);
				settingsDetailsListView.setAdapter(npvrMarginsAdapter);
				npvrFolderManager.loadCustomerInfo(true);
				break;
			case 2:
				progressSpinner.setVisibility(ProgressBar.INVISIBLE);
				topBarText.setText(R.string.settings_details_top_bar_text_parental_control);
				// The unlock panel is shown only on a tablet whose PIN has not been verified;
				// phones always get the list.
				if (!settings.pinVerified && layoutMetrics.isTablet) {
					settingsPcUnlockLayout.setVisibility(View.VISIBLE);
					// A null adapter removes the previous mode's rows, so only the unlock panel is
					// visible.
					settingsDetailsListView.setAdapter(null);
				} else {
					settingsPcUnlockLayout.setVisibility(View.GONE);
					parentalControlAdapter = new SettingsDetailsParentalControlAdapter(CubiGO.getAppContext(), R.layout.list_item_generic_header_parental_control, parentalControlItems, switchListener, this);
					parentalControlAdapter.itemHeight = layoutMetrics.rowHeight;
					settingsDetailsListView.setAdapter(parentalControlAdapter);
					settingsDetailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							// Row types 4 and 5 open the change-PIN and channel-block dialogs;
							// types 2 and 3 ignore clicks. The fragment registers with ratingGuard
							// first so that onPinChanged or onChannelsSaved can refresh the list
							// and then unregister.
							switch (parentalControlItems.get(position).getType()) {
								case 4:
									ratingGuard.addListener(SettingsDetailsFragment.this);
									ratingGuard.showChangePinDialog();
									break;
								case 5:
									ratingGuard.addListener(SettingsDetailsFragment.this);
									ratingGuard.showChannelBlockDialog();
									break;
							}	
						}
					});
				}
				break;
			case 3:
				progressSpinner.setVisibility(ProgressBar.INVISIBLE);
				settingsPcUnlockLayout.setVisibility(View.GONE);
				topBarText.setText(R.string.settings_details_top_bar_text_application_information);
				applicationInfoAdapter = new SettingsDetailsApplicationInfoAdapter(CubiGO.getAppContext(), R.layout.list_item_application_information, applicationInfoItems);
				applicationInfoAdapter.itemHeight = layoutMetrics.rowHeight;
				settingsDetailsListView.setAdapter(applicationInfoAdapter);
				settingsDetailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Only the row whose getCount returns 10 opens the dialog; clicks on any
						// other row do nothing.
						if (applicationInfoItems.get(position).getCount() == 10) {
							new Dialog.DialogBuilder(CubiGO.getFirstContext())
									.setBackgroundColor(2131034133)
									.setContent(2131099810)
									.build()
									.show();
						}
					}
				});
				break;
			// The top bar text and the unlock panel are left as the previous mode set them.
			case 4:
				progressSpinner.setVisibility(ProgressBar.INVISIBLE);
				settingsDetailsListView.setAdapter(null);
				break;
			// The top bar text is not set here, so it keeps its previous value.
			case 5:
				progressSpinner.setVisibility(ProgressBar.INVISIBLE);
				settingsPcUnlockLayout.setVisibility(View.GONE);
				playbackAdapter = new SettingsDetailsPlaybackAdapter(CubiGO.getAppContext(), R.layout.list_item_generic_header_playback, playbackItems, switchListener);
				playbackAdapter.itemHeight = layoutMetrics.rowHeight;
				settingsDetailsListView.setAdapter(playbackAdapter);
				break;
		}
	}
	
	/**
	 * The spinner is shown and the rows are emptied so the list is blank during the request.
	 * OkHttp runs both callbacks off the main thread, which is why every view change below goes
	 * through runOnUiThread.
	 */
	private void loadDevices() {
		progressSpinner.setVisibility(ProgressBar.VISIBLE);
		remoteControlItems.clear();
		remoteControlAdapter.notifyDataSetChanged();
		String requestURL = String.format("%s/devices?session_id=%s", settings.apiUrl, settings.sessionToken);
		Request request = new Request.Builder().url(requestURL).build();
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call httpCall, IOException e) {
				// The fragment may have been detached while the request was in flight; the view is
				// then left alone, but the network error is still reported.
				if (getActivity() != null && isAdded()) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							progressSpinner.setVisibility(ProgressBar.INVISIBLE);
							// The header row with the switch comes back, as when remote control is turned off.
							remoteControlItems.clear();
							remoteControlItems.add(new com.zalbevo.cubigo.misc.RemoteControlItem(0, null, settings.remoteControlEnabled));
							remoteControlAdapter.notifyDataSetChanged();
						}
					});
				}
				errorReporter.postNetworkError();
			}

			@Override
			public void onResponse(Call httpCall, Response response) {
				// A null result matches neither branch, so the spinner and the empty list stay as
				// loadDevices left them.
				Map<String, Object> item = ContentHelper.parseResponse(response, SettingsDetailsFragment.class.getName());
				if (item != null) {
					// The absence of an "error" key counts as success. If "devices" is also
					// missing, nothing on screen changes.
					if (item.get("error") == null) {
						devices = (ArrayList<Map<String, Object>>)item.get("devices");
						if (devices != null) {
							updateDeviceList();
						}
					} else {
						if (getActivity() != null && isAdded()) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									progressSpinner.setVisibility(ProgressBar.INVISIBLE);
									remoteControlItems.clear();
									remoteControlItems.add(new com.zalbevo.cubigo.misc.RemoteControlItem(0, null, settings.remoteControlEnabled));
									remoteControlAdapter.notifyDataSetChanged();
								}
							});
						}
						errorReporter.postResponseError(item);
					}
				}
			}
		});
	}
	
	/**
	 * Always adds the header row (type 2). When parental control is on, it also adds rows 3, 4 and
	 * 5. Row 3 sits at index 1, which is the row the seek-bar handlers update, so enabled gives 4
	 * rows and disabled gives 1.
	 */
	private void populateParentalControl() {
		int parentalControlAgeLimit = this.settings.parentalControlRating;
		Boolean parentalControlEnabled = this.settings.parentalControlEnabled;

		this.parentalControlItems.clear();
		this.parentalControlItems.add(new ParentalControlItem(2, parentalControlAgeLimit, parentalControlEnabled));
		if (parentalControlEnabled) {
			this.parentalControlItems.add(new ParentalControlItem(3, parentalControlAgeLimit, parentalControlEnabled));			
			this.parentalControlItems.add(new ParentalControlItem(4, parentalControlAgeLimit, parentalControlEnabled));
			this.parentalControlItems.add(new ParentalControlItem(5, parentalControlAgeLimit, parentalControlEnabled));
		}
	}
	
	private void populateNpvrMargins() {
		
		this.npvrMarginItems.clear();
		// Integer division by 60 truncates, so 300 gives 5 and 90 gives 1; the seek-bar labels
		// show these values as minutes.
		this.npvrMarginItems.add(new MarginItem(6, npvrFolderManager.startMargin / 60));
		this.npvrMarginItems.add(new MarginItem(7, npvrFolderManager.endMargin / 60));
		// The third row always starts at value 0; neither callback nor save handler ever reads or
		// changes it.
		this.npvrMarginItems.add(new MarginItem(8, 0));
	}
	
	private void populateApplicationInfo() {
		this.applicationInfoItems.clear();
		this.applicationInfoItems.add(new ApplicationInfoItem(9));
		this.applicationInfoItems.add(new ApplicationInfoItem(10));
	}
	
	private void populatePlayback() {
		this.playbackItems.clear();
		this.playbackItems.add(new PlaybackSettingItem(11));
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is used directly as an index into deviceItems.
			String deviceUUID = deviceItems.get(position).getUuid();
			// Clicking the device already selected clears the selection. Clicking any other device
			// selects it. remoteControlClient is kept equal to settings either way.
			if ((settings.deviceUuid != null) && settings.deviceUuid.equals(deviceUUID)) {
				// Settings gets an empty string but the client gets null; updateDeviceList treats
				// both an empty and a null uuid as no selection.
				settings.deviceUuid = "";
				remoteControlClient.deviceUuid = null;
			} else {
				settings.deviceUuid = deviceUUID;
				remoteControlClient.deviceUuid = settings.deviceUuid;
			}
			// The device choice is saved with saveStaticSettings, while the switch and rating use
			// saveUserSettings. The rebuild that follows moves the selected mark.
			settings.saveStaticSettings();
			updateDeviceList();
		}
	};
	
	/**
	 * Rebuilds the rows as the header plus, when enabled, one row holding every set-top-box
	 * device. For example, three devices of which two are set-top boxes, one matching the saved
	 * uuid, give two device items with one selected, inside two list rows.
	 */
	private void updateDeviceList() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					remoteControlItems.clear();
					Boolean remoteControlEnabled = settings.remoteControlEnabled;
					remoteControlItems.add(new com.zalbevo.cubigo.misc.RemoteControlItem(0, null, remoteControlEnabled));
					if (remoteControlEnabled) {
						// deviceItems is cleared in place because both row 1 and itemClickListener
						// hold this same list.
						deviceItems.clear();
						for (int i = 0; i < devices.size(); i++) {
              	    		Map<String, Object> deviceObject = devices.get(i);
              	    		if (ContentHelper.isStbDevice(deviceObject)) {
              	    			// A device is marked selected only when the saved uuid is
              	    			// non-null, non-empty and equal to its "device_uuid".
              	    			if ((settings.deviceUuid != null) && !settings.deviceUuid.equals("") && (ContentHelper.getMapString(deviceObject, "device_uuid").equals(settings.deviceUuid)))
              	    				deviceItems.add(new DeviceItem(ContentHelper.getMapString(deviceObject, "device_uuid"), ContentHelper.getMapString(deviceObject, "serial_number"), true));
              	    			else
              	    				deviceItems.add(new DeviceItem(ContentHelper.getMapString(deviceObject, "device_uuid"), ContentHelper.getMapString(deviceObject, "serial_number"), false));
              	    		}
              	    	}
						remoteControlItems.add(new com.zalbevo.cubigo.misc.RemoteControlItem(1, deviceItems, remoteControlEnabled));
					}
					progressSpinner.setVisibility(ProgressBar.INVISIBLE);
					remoteControlAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_settings_details, container, false);
		// Binding has to come before the lines below, which read the bound views.
		ButterKnife.bind(this, view);

		// Tablets hide the top bar text and show the logout button; phones do the opposite.
		topBarText.setVisibility(layoutMetrics.isTablet ? View.GONE : View.VISIBLE);
		logoutButton.setVisibility(layoutMetrics.isTablet ? View.VISIBLE : View.GONE);
		logoutButton.setBackgroundResource(settings.isFavoritesUser() ? R.drawable.top_button_logout : R.drawable.top_button_login);
		progressSpinner.setVisibility(ProgressBar.INVISIBLE);

		return view;
	}
	
	@Override
	public void onLoadFailed() {
		// The adapter exists only after setupMode has run in mode 1, and these callbacks can
		// arrive after the fragment is detached. The checks keep the UI untouched in both cases.
		if ((npvrMarginItems != null) && !npvrMarginItems.isEmpty() && (npvrMarginsAdapter != null) && (getActivity() != null) && isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					npvrMarginsAdapter.setSaving(false);
					npvrMarginsAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onQuotaUpdated(int usedQuota, int totalQuota, final int marginStart, final int marginEnd) {
		if ((npvrMarginItems != null) && !npvrMarginItems.isEmpty() && (npvrMarginsAdapter != null) && (getActivity() != null) && isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// The callback's values are stored as given, without the division by 60 done
					// in populateNpvrMargins.
					npvrMarginItems.get(0).setValue(marginStart);
					npvrMarginItems.get(1).setValue(marginEnd);
					npvrMarginsAdapter.setSaving(false);
					npvrMarginsAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * The recording and folder callbacks do nothing here; they exist only because the listener
	 * interfaces require them.
	 */
	@Override
	public void onRecordingsUpdated(ArrayList<TreeNode> firstList, ArrayList<TreeNode> secondList, ArrayList<TreeNode> thirdList) {
		
	}

	@Override
	public void onFolderRenamed(String folderName) {
		
	}

	@Override
	public void onFolderCreated(String folderName) {
		
	}

	@Override
	public void onFolderDeleted() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first because the populate methods read settings and npvrFolderManager.
		CubiGO.getAppComponent().inject(this);
		populateParentalControl();
		populateNpvrMargins();
		populateApplicationInfo();
		populatePlayback();
	}
	
	/**
	 * Lets another screen re-run setupMode for the current static mode without a resume.
	 */
	public void refreshSettings() {
		setupMode();
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    // Sets the superclass's private child fragment manager to null. A missing field or denied
	    // access is rethrown unchecked, so detaching then fails.
	    try {
	        // Clear the support library's child fragment manager field through reflection
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	@Override
	public void onMarginsUpdateFailed() {
		if ((npvrMarginItems != null) && !npvrMarginItems.isEmpty() && (npvrMarginsAdapter != null) && (getActivity() != null) && isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
					public void run() {
						npvrMarginsAdapter.setSaving(false);
						npvrMarginsAdapter.notifyDataSetChanged();
					}
			});
		}
	}

	@Override
	public void onStart() {
		// Listeners are registered here and removed in onStop.
		npvrFolderManager.addListener(this);
		pvrManager.addListener(this);
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On tablets the mode is derived from settings in priority order. For example,
		// hasRemoteControl false and npvrEnabled true give mode 1; with both false, mode 2.
		if (layoutMetrics.isTablet) {
			if (settings.hasRemoteControl) {
				mode = 0;
			} else if (settings.npvrEnabled) {
				mode = 1;	
			} else {
				mode = 2;
			}
		}
		setupMode();
	}

	@Override
	public void onStop() {
		super.onStop();
		npvrFolderManager.removeListener(this);
		pvrManager.removeListener(this);
	}
	
	/**
	 * EventBus calls this on the main thread. A true flag on a phone in parental mode leaves the
	 * screen. A false flag on a tablet in parental mode rebuilds it, so the unlock panel again
	 * follows pinVerified.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyOnBackgroundTransition(FlagHolder data) {
		if (data.getEnabled()) {
			if (!layoutMetrics.isTablet && (getActivity() != null) && isAdded() && (mode == 2)) {
	        	getActivity().onBackPressed();
	        }
		} else {
			if (layoutMetrics.isTablet && (getActivity() != null) && isAdded() && (mode == 2)) {
	        	setupMode();
	        }
		}
	}
	
	@Override
	public void onClick(View v) {
		// Reads the first two margin rows whatever the mode, sends them to pvrManager and puts the
		// rows back into saving state until a margin callback clears it.
		pvrManager.setMargins(npvrMarginItems.get(0).getValue(), npvrMarginItems.get(1).getValue());
		npvrMarginsAdapter.setSaving(true);
		npvrMarginsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only user drags are handled, and only the on-screen label changes; the data is updated in
	 * onStopTrackingTouch. In mode 1 the seek bar's tag, "Start" or "End", picks list child 0 or 1
	 * and the label tagged 6 or 7.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			switch (mode) {
				case 1: // NPVR Margins
					if (seekBar.getTag().toString().equals("Start")) {
						View itemView = settingsDetailsListView.getChildAt(0);
						TextView minutesBeforeValueText = itemView.findViewWithTag(6);
						minutesBeforeValueText.setText(String.valueOf(progress) + " " + getString(R.string.settings_details_minutes));
					} else if (seekBar.getTag().toString().equals("End")) {
						View itemView = settingsDetailsListView.getChildAt(1);
						TextView minutesAfterValueText = itemView.findViewWithTag(7);
						minutesAfterValueText.setText(String.valueOf(progress) + " " + getString(R.string.settings_details_minutes));
					}
					break;
				case 2: // Parental Control
					// Child 1 is the rating row, the one populateParentalControl adds at index 1.
					View itemView = settingsDetailsListView.getChildAt(1);
					TextView parentalControlValueText = itemView.findViewById(R.id.settings_detail_rating_label);
					parentalControlValueText.setText(String.valueOf(progress));
					break;
			}
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Margins are only stored in the items, and pvrManager receives them when onClick runs.
		// The rating is written to settings and saved straight away, and row 1's age limit is
		// updated to match.
		switch (mode) {
			case 1: // NPVR Margins
				if (seekBar.getTag().toString().equals("Start")) {
					npvrMarginItems.get(0).setValue(seekBar.getProgress());
					npvrMarginsAdapter.notifyDataSetChanged();
				} else if (seekBar.getTag().toString().equals("End")) {
					npvrMarginItems.get(1).setValue(seekBar.getProgress());
					npvrMarginsAdapter.notifyDataSetChanged();
				}
				break;
			case 2: // Parental Control
				settings.parentalControlRating = seekBar.getProgress();
				settings.saveUserSettings();
				parentalControlItems.get(1).setAgeLimit(seekBar.getProgress());
				parentalControlAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	@OnClick(R.id.settingsPcUnlockButton)
	public void onSettingsDetailsPCUnlockButtonClick(View unlockButton) {
		// Without a parental PIN the set-PIN dialog opens; otherwise the lock prompt does. Either
		// way the fragment registers first, and the resulting callback unregisters it.
		if (!settings.hasParentalPin()) {
			ratingGuard.addListener(this);
			ratingGuard.showSetPinDialog();
		} else {
			ratingGuard.addListener(this);
			ratingGuard.enforceLock(CubiGO.getFirstContext());
		}
	}
	
	@Override
	public void onPinSet() {
		// With pinVerified true, setupMode skips the unlock panel and attaches the parental list;
		// mode is forced to 2 so that branch runs.
		settings.pinVerified = true;
		mode = 2;
		setupMode();
		ratingGuard.removeListener(this);
	}
	
	@Override
	public void onPinCancelled() {
		// Cancelling only unregisters, so the unlock panel stays shown.
		ratingGuard.removeListener(this);
	}
	
	@Override
	public void onMessageAcknowledged() {
		ratingGuard.removeListener(this);
	}
	
	@Override
	public void onPinUnlocked() {
		settings.pinVerified = true;
		mode = 2;
		setupMode();
		ratingGuard.removeListener(this);
	}
	
	@Override
	public void onPinChanged() {
		// pinVerified is left unchanged, since this follows an earlier unlock or a PIN set from
		// within the parental list.
		mode = 2;
		setupMode();
		ratingGuard.removeListener(this);
	}
	
	@Override
	public void onChannelsSaved() {
		// The refresh runs only while the list view and adapter exist and the fragment is
		// attached; the listener is removed in every case.
		if ((settingsDetailsListView != null) && (parentalControlAdapter != null) && isAdded())
			parentalControlAdapter.notifyDataSetChanged();
		ratingGuard.removeListener(this);
	}
}
