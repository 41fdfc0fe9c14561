/*
 * Lists recording folders with quota labels and hands the chosen folder to the host activity
 * through NpvrFragmentCallbacks: on tablets a tap or the first load previews it, on phones a tap
 * selects it along with the quota numbers. onActivityCreated registers with the folder manager and
 * asks it to load folders and customer info; each folder list then arrives in onRecordingsUpdated
 * and is drawn by refreshList on the UI thread. The first refresh builds the adapter and hides the
 * spinner, later ones clamp the saved selection and notify the adapter. Quota callbacks store the
 * raw numbers and print them divided by 3600.
 */
package com.zalbevo.cubigo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.adapters.NpvrAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.ui.CustomListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BooleanHolder;
import unnamed.NpvrListener;
import unnamed.TreeNode;

public class NpvrFragment extends CustomFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NpvrListener {

    @Bind(R.id.npvrListView) CustomListView npvrListView;

    @Bind(R.id.NPVRQuotaUsedLabel) TextView NPVRQuotaUsedLabel;
    @Bind(R.id.NPVRQuotaAvailableLabel) TextView NPVRQuotaAvailableLabel;

    @Bind(R.id.npvrProgressSpinner) ProgressBar npvrProgressSpinner;

    /**
     * Null until the first refreshList builds it; onActivityCreated resets it to null so the next
     * folder list builds a new one.
     */
    private NpvrAdapter adapter = null;

    /**
     * Raw values from the last quota callback, used and available, passed on unchanged to
     * onRecordingSelected.
     */
    private int npvrQuota = 0;
    private int npvrFree = 0;

    /**
     * Last selected row, with -1 meaning none yet; it is kept across reloads so refreshList can
     * restore it, and clamped when the list shrinks.
     */
    private int selectedPosition = -1;

    private ArrayList<TreeNode> recordings = new ArrayList<TreeNode>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView;
        if (layoutMetrics.isTablet) {
            fragmentView = inflater.inflate(2130903089, container, false);
        } else {
            fragmentView = inflater.inflate(2130903090, container, false);
        }
        ButterKnife.bind(this, fragmentView);


        // The inherited logout button is visible only on phones here.
        this.logoutButton.setVisibility(layoutMetrics.isTablet ? View.GONE : View.VISIBLE);
        this.logoutButton.setBackgroundResource(layoutMetrics.isTablet ? R.drawable.button_settings_light : R.drawable.button_settings);

        npvrProgressSpinner.setVisibility(View.VISIBLE);

        return fragmentView;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onRecordingsUpdated(ArrayList<TreeNode> reservedRecordings, ArrayList<TreeNode> allItems, ArrayList<TreeNode> folders) {
        if (getActivity() == null || !isAdded()) return;
        this.recordings = folders;

        refreshList();
    }

    @Override
    public void onQuotaUpdated(final int available, final int used, int usedhd, int usedsd) {

        // Stored before the attachment check, so the numbers are kept even when the labels cannot
        // be updated.
        npvrQuota = used;
        npvrFree = available;

        if (getActivity() == null || !isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both values are divided by 3600 and printed with one decimal in the default
                // locale, e.g. 5400 gives 1.5; the available label gets a resource string
                // appended.
                NPVRQuotaUsedLabel.setText(String.format("%.1f", ((double) used / 3600)));
                NPVRQuotaAvailableLabel.setText(String.format("%.1f", ((double) available / 3600)) + getString(2131099777));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CubiGO.getAppComponent().inject(this);
    }

    private void updateScrollState() {
        // Scrolling is allowed from pageSize items upward. At exactly pageSize it depends on
        // whether the radio player has started. With pageSize 10: 9 items stay fixed, 11
        // scroll, and 10 asks isStarted.
        boolean isScrollingAllowed = recordings.size() > layoutMetrics.columnCount - 1;
        if (recordings.size() == layoutMetrics.columnCount) {
            isScrollingAllowed = productPlayer.isStarted();
        }

        setListScrollable(isScrollingAllowed);
        if (isScrollingAllowed == false) {
            npvrListView.postDelayed(new Runnable() {
                public void run() {
                    // Set the selection to the first item in the list view.
                    npvrListView.setSelection(0);
                }
            }, 100);
        }
    }

    /**
     * Switches the list's own scrolling flag and its vertical scrollbar together.
     */
    private void setListScrollable(boolean setToScrollable) {
        npvrListView.setScrollingEnabled(setToScrollable);
        if (setToScrollable) {
            // enable scrolling related indicators
            npvrListView.setVerticalScrollBarEnabled(true);

        } else {
            // disable scrolling related indicators
            npvrListView.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * Needs an attached activity, which onRecordingsUpdated checks before calling. The first call
     * after the adapter is reset builds it with single choice and a transparent selector and, on
     * tablets, restores or starts a selection and previews it; later calls clamp the selection,
     * recompute scrolling and notify the adapter.
     */
    private void refreshList() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Width in dp is pixels divided by density, e.g. 1080 px at density 3 gives 360
                // dp, under 480, so the first layout id is chosen; the id is used only when the
                // adapter is built.
                float smallestWidthDp = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density;
                int npvrResourceId = smallestWidthDp < 480.0 ? 2130903129 : 2130903128;

                if (NpvrFragment.this.adapter == null) {

                    NpvrFragment.this.adapter = new NpvrAdapter(getActivity(), npvrResourceId, recordings);
                    npvrListView.setAdapter(NpvrFragment.this.adapter);

                    npvrListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    npvrListView.setSelector(android.R.color.transparent);

                    NpvrFragment.this.npvrProgressSpinner.setVisibility(View.GONE);

                    if (layoutMetrics.isTablet && !recordings.isEmpty()) {
                        // With no selection yet, row 0 is checked and previewed; a saved selection
                        // that still fits is restored instead, and one past the end is left
                        // unchecked.
                        if (selectedPosition == -1) {
                            NpvrFragment.this.adapter.selectedPosition = 0;
                            npvrListView.setItemChecked(0, true);
                            ((NpvrFragmentCallbacks) getActivity()).onRecordingPreviewed(recordings.get(0));
                            selectedPosition = 0;
                        } else if (selectedPosition < recordings.size()) {
                            NpvrFragment.this.adapter.selectedPosition = selectedPosition;
                            npvrListView.setItemChecked(selectedPosition, true);
                            ((NpvrFragmentCallbacks) getActivity()).onRecordingPreviewed(recordings.get(selectedPosition));
                        }
                    }
                } else {

                    // A selection past the end moves to the last row: selectedPosition 5 with 4
                    // folders becomes 3. An empty list makes it -1, which the preview check below
                    // skips.
                    if ((selectedPosition + 1) > recordings.size()) {
                        selectedPosition = recordings.size() - 1;
                        npvrListView.setItemChecked(selectedPosition, true);
                    }

                    updateScrollState();

                    NpvrFragment.this.npvrProgressSpinner.setVisibility(View.GONE);
                    NpvrFragment.this.adapter.notifyDataSetChanged();

                    if (layoutMetrics.isTablet && (selectedPosition < recordings.size()) && (selectedPosition > -1)) {
                        ((NpvrFragmentCallbacks) getActivity()).onRecordingPreviewed(recordings.get(selectedPosition));
                    }

                }
            }
        });

    }

    /**
     * As in NpvrDetailsFragment, a missing or unsettable field makes detach throw a
     * RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // reset the support library's child fragment manager via reflection
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets this fragment as the list's click handler and resets the adapter; the listener is added
     * before the two load requests, so a result delivered during or after them finds this fragment
     * registered.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.npvrListView.setOnItemClickListener(this);

        this.adapter = null;


        npvrFolderManager.addListener(this);

        npvrFolderManager.loadFolders(contentNode, true);
        npvrFolderManager.loadCustomerInfo(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // This pairs with removeListener in onStop, so updates arrive again once the app returns
        // from the background. addListener keeps listeners unique, so the first start adds none.
        npvrFolderManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        npvrFolderManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on the main thread through EventBus; a false flag triggers a recount, since
     * updateScrollState consults productPlayer.isStarted when the list length equals columnCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetRadioControllerVisibilityChanged(BooleanHolder visibility) {
        if (visibility.getValue() == false) {
            updateScrollState();
        }
    }

    /**
     * Rows whose folder entry is null are ignored. Otherwise the position is stored in both the
     * adapter and this fragment and checked, and the host is told: tablets preview the folder,
     * phones select it with the stored free and used quota.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (recordings.get(position) == null) {
            return;
        }

        adapter.selectedPosition = position;
        npvrListView.setItemChecked(position, true);
        selectedPosition = position;

        if (layoutMetrics.isTablet) {
            ((NpvrFragmentCallbacks) getActivity()).onRecordingPreviewed(recordings.get(position));
        } else {
            ((NpvrFragmentCallbacks) getActivity()).onRecordingSelected(recordings.get(position), npvrFree, npvrQuota);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The host activity must implement this, since refreshList and onItemClick cast getActivity()
     * to it.
     */
    public interface NpvrFragmentCallbacks {
        public void onRecordingSelected(TreeNode serviceItem, int npvrFree, int npvrQuota);

        public void onRecordingPreviewed(TreeNode serviceItem);
    }

}
