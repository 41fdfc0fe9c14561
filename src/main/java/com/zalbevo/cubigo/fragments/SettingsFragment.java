/*
 * Shows the settings menu as a fixed, non-scrolling list whose rows carry numeric codes, and
 * passes a tapped row's code to the hosting activity through SettingsDetailsFragment.mode plus a
 * refresh callback. On tablets the activity is told through OnDetailsChangedListener only when the
 * mode actually changes, while phones call OnDetailsRequestListener on every tap. On phones the
 * parental row first goes through ratingGuard's PIN flow, with the tapped row parked in
 * pendingPosition until one of the LifecycleListener callbacks commits or reverts it. A
 * background-transition event resets the selection.
 */
package com.zalbevo.cubigo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.adapters.SettingsAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.SettingsGroup;
import com.zalbevo.cubigo.ui.CustomListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.FlagHolder;
import unnamed.LifecycleListener;

public class SettingsFragment extends CustomFragment implements AdapterView.OnItemClickListener, unnamed.LifecycleListener {

	@Bind(R.id.settings_list_view)
	CustomListView settingsListView;

	/**
	 * Rows in display order; the optional rows shift positions, so handlers read each row's code
	 * instead of relying on its position.
	 */
	private ArrayList<SettingsGroup> settingItems = new ArrayList<>();
	/**
	 * Row whose details are shown; -1 means none, which is set on phones after a background
	 * transition.
	 */
	private int selectedPosition;
	/**
	 * Row tapped on the parental entry, held until the PIN flow reports success.
	 */
	private int pendingPosition;
	
	/**
	 * The hosting activity must implement this; phone code calls it to open details for the
	 * current mode.
	 */
	public interface OnDetailsRequestListener {
		void onRefreshRequested();
	}
	
	/**
	 * The hosting activity must implement this too; tablet code calls it to redraw the details
	 * pane after the mode changes.
	 */
	public interface OnDetailsChangedListener {
		void onResumeRefresh();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2130903097, container, false);
		
		ButterKnife.bind(this, view);
		
		int rowLayoutId = layoutMetrics.isTablet ? 2130903160 : 2130903161;
		logoutButton.setVisibility(layoutMetrics.isTablet ? View.GONE : View.VISIBLE);
		logoutButton.setBackgroundResource(settings.isFavoritesUser() ? R.drawable.button_settings_light : R.drawable.button_settings);
		
		// The list field outlives the view, so without clearing, a recreated view would get the
		// rows added twice.
		settingItems.clear();
		if (settings.hasRemoteControl) {
			settingItems.add(new SettingsGroup(0, getString(R.string.settings_remote_control), R.drawable.settings_remote_control));
		}
		if (settings.npvrEnabled) {
			settingItems.add(new SettingsGroup(1, getString(R.string.settings_npvr_margins), R.drawable.settings_npvr));
		}
		settingItems.add(new SettingsGroup(2, getString(R.string.settings_parental_control), R.drawable.settings_parental));
		settingItems.add(new SettingsGroup(5, getString(R.string.settings_playback), R.drawable.settings_playback));
		settingItems.add(new SettingsGroup(3, getString(R.string.settings_about), R.drawable.settings_about));
		
		// Add placeholder list items to fill remaining space.
		while (settingItems.size() * layoutMetrics.rowHeight < layoutMetrics.contentHeight) {
			settingItems.add(new SettingsGroup(4, "", 2130837824));
		}
        
        SettingsAdapter adapter = new SettingsAdapter(inflater.getContext(), rowLayoutId, settingItems);
        adapter.itemHeight = layoutMetrics.rowHeight;
        
        // The list does not scroll; the filler rows stretch it to at least the content height.
        settingsListView.setScrollingEnabled(false);
        settingsListView.setVerticalScrollBarEnabled(false);
        
        // A fresh view starts with the first row as the selection.
        selectedPosition = 0;
        
		settingsListView.setAdapter(adapter);
		settingsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        settingsListView.setSelector(android.R.color.transparent);
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs here, before onCreateView, which reads settings and layoutMetrics.
		CubiGO.getAppComponent().inject(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Clear the fragment's private "mChildFragmentManager" field through reflection.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// A missing field or denied access is rethrown unchecked, so detaching crashes instead
			// of going on.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// Tablets show a details pane, so on every resume the first row is checked again and the
		// selection reset to match.
		if (layoutMetrics.isTablet) {
			settingsListView.setItemChecked(0, true);
			selectedPosition = 0;
		}
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Taps are only handled once the activity exists, because the handlers cast getActivity()
		// to the listener interfaces.
		settingsListView.setOnItemClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyOnBackgroundTransition(FlagHolder holder) {
		// Only an enabled flag acts; a disabled one is ignored.
		if (holder.getEnabled()) {
	    	if (layoutMetrics.isTablet) {
				selectedPosition = 0;
				if (settingItems.size() > 0) {
					int code = settingItems.get(0).getCode();
					// Drops any pending PIN flow before switching back to the first row's details.
					ratingGuard.removeListener(this);
					if (layoutMetrics.isTablet) {
						if (code != SettingsDetailsFragment.mode) {
							SettingsDetailsFragment.mode = code;
							if (getActivity() != null) {
								((OnDetailsChangedListener) getActivity()).onResumeRefresh();
							}
						}
					} else {
						SettingsDetailsFragment.mode = code;
						if (getActivity() != null) {
							((OnDetailsChangedListener) getActivity()).onResumeRefresh();
						}
					}
				}
			} else {
				// Phones keep no selection after the transition, so the checked row is cleared as
				// well.
				selectedPosition = -1;
				if (settingsListView != null) {
					settingsListView.clearChoices();
				}
			}			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentListView, View itemView, int position, long itemId) {
		int code = settingItems.get(position).getCode();
				
		// Reset on every tap before the row's code is handled.
		settings.isDetailShown = false;
		
		switch (code) {
		case 2:
			// On tablet, tapping the parental row again while it is already selected does nothing.
			if (code == 2 && position == selectedPosition && layoutMetrics.isTablet) {
				break;
			}
			
			pendingPosition = position;
			
			if (layoutMetrics.isTablet) {
				// Tablet sets parental mode straight away, without updating selectedPosition.
				SettingsDetailsFragment.mode = 2;
				((OnDetailsChangedListener) getActivity()).onResumeRefresh();
			} else {
				// Phone: with no PIN yet the set-PIN dialog is shown, otherwise the lock check;
				// either way the result arrives through the LifecycleListener methods below.
				if (!settings.hasParentalPin()) {
					ratingGuard.addListener(this);
					ratingGuard.showSetPinDialog();
				} else {
					ratingGuard.addListener(this);
					ratingGuard.enforceLock(CubiGO.getFirstThemedContext());
				}
			}
			break;
		case 4:
			// Filler rows ignore taps.
			break;
		case 0:
		case 5:
		case 3:
		case 1:
			// The selection is committed at once, and removing the listener abandons any PIN flow
			// still in progress.
			selectedPosition = position;
			ratingGuard.removeListener(this);
			if (layoutMetrics.isTablet) {
				if (code != SettingsDetailsFragment.mode) {
					SettingsDetailsFragment.mode = code;
					((OnDetailsChangedListener) getActivity()).onResumeRefresh();
				}
			} else {
				SettingsDetailsFragment.mode = code;
				((OnDetailsRequestListener) getActivity()).onRefreshRequested();
			}
			break;
		}
	}
	
	@Override
	public void onPinSet() {
		// A PIN was just created: the parked row becomes the selection and its details are shown
		// just as a normal tap would show them.
		selectedPosition = pendingPosition;
		
		int code = settingItems.get(selectedPosition).getCode();
		if (layoutMetrics.isTablet) {
			if (code != SettingsDetailsFragment.mode) {
				SettingsDetailsFragment.mode = code;
				((OnDetailsChangedListener) getActivity()).onResumeRefresh();
			}
		} else {
			SettingsDetailsFragment.mode = code;
			((OnDetailsRequestListener) getActivity()).onRefreshRequested();
		}
		ratingGuard.removeListener(this);
	}
	
	@Override
	public void onChannelsSaved() {
	}
	
	@Override
	public void onPinChanged() {
		// Only unregisters; the selection stays as it is.
		ratingGuard.removeListener(this);
	}
	
	@Override
	public void onPinCancelled() {
		// Single choice mode already checked the tapped PIN row, so the check goes back to the
		// previous selection. On tablet, mode 2 was already set, so it is reverted. Phone's -1 (no
		// row selected) leaves no row checked and no mode to revert.
		settingsListView.setItemChecked(selectedPosition, true);
		ratingGuard.removeListener(this);
		if (selectedPosition < 0) {
			return;
		}
		
		int code = settingItems.get(selectedPosition).getCode();
		if (layoutMetrics.isTablet && code != SettingsDetailsFragment.mode) {
			SettingsDetailsFragment.mode = code;
			((OnDetailsChangedListener) getActivity()).onResumeRefresh();
		}
	}

	@Override
	public void onMessageAcknowledged() {
		// Handled the same way as a cancelled PIN: the previous selection is checked again and, on
		// tablet, its mode restored.
		settingsListView.setItemChecked(selectedPosition, true);
		ratingGuard.removeListener(this);
		if (selectedPosition < 0) {
			return;
		}
		
		int code = settingItems.get(selectedPosition).getCode();
		if (layoutMetrics.isTablet && code != SettingsDetailsFragment.mode) {
			SettingsDetailsFragment.mode = code;
			((OnDetailsChangedListener) getActivity()).onResumeRefresh();
		}
	}

	@Override
	public void onPinUnlocked() {
		// The unlock succeeded, so the parked parental row is committed the same way as in
		// onPinSet.
		selectedPosition = pendingPosition;
		
		int code = settingItems.get(selectedPosition).getCode();
		if (layoutMetrics.isTablet) {
			if (code != SettingsDetailsFragment.mode) {
				SettingsDetailsFragment.mode = code;
				((OnDetailsChangedListener) getActivity()).onResumeRefresh();
			}
		} else {
			SettingsDetailsFragment.mode = code;
			((OnDetailsRequestListener) getActivity()).onRefreshRequested();
		}
		ratingGuard.removeListener(this);
	}
}
