/*
 * Shows the contents of one recording folder: either its recordings as expandable rows or, for a
 * folder of type add_folder, a single-row add-folder form. The public showFolder and showAddFolder
 * set the folder, refill the shared row list and attach a new adapter. On phones an actions button
 * opens a popup whose entries depend on the folder type and hand deletes and renames to the pvr
 * manager. While started, the fragment listens to both managers: on phones a new folder list
 * replaces the shown folder by matching id, renames update the name label, and a deletion empties
 * the list.
 */
package com.zalbevo.cubigo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.adapters.NpvrDetailsAddFolderAdapter;
import com.zalbevo.cubigo.adapters.NpvrDetailsAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.ListExpandController;
import com.zalbevo.cubigo.npvr.NetworkPvrListener;
import com.zalbevo.cubigo.ui.ItemPopupWindow;
import com.zalbevo.cubigo.ui.PopupMenuItem;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

import unnamed.ServiceHolder;
import unnamed.NpvrListener;
import unnamed.TreeNode;

public class NpvrDetailsFragment extends CustomFragment implements NetworkPvrListener, NpvrListener {

    @Bind(R.id.npvrDetailsListView) EdgeEffectListView expandableListView;
    @Bind(R.id.npvrFolderActions) Button folderActionsButtonPhone;
    @Bind(R.id.noRecordings) TextView noRecordingsTextView;

    @Bind(R.id.npvrFolderName) TextView npvrFolderName;

    /**
     * After showFolder or showAddFolder only one of these two adapters is non-null, since each
     * call nulls the other; refreshFolder notifies only folderAdapter.
     */
    private NpvrDetailsAdapter folderAdapter = null;
    private NpvrDetailsAddFolderAdapter addFolderAdapter = null;

    /**
     * Row models handed to the adapters and the expand controller; rebuildItems and showAddFolder
     * clear and refill this same list object instead of assigning a new one.
     */
    private ArrayList<ServiceHolder> items = new ArrayList();

    private int itemLayoutId;
    private int addFolderLayoutId;

    /**
     * The folder on screen; it stays null until showFolder or showAddFolder runs, and
     * onRecordingsUpdated does nothing while it is null.
     */
    private TreeNode folder;

    private ListExpandController expander = null;

    /**
     * Needs folder to be set. Makes one row per child, in child order, each given the layout's row
     * height for both heights passed to initHeights; an empty folder leaves items empty.
     */
    private void rebuildItems() {
        items.clear();

        for (TreeNode recording : this.folder.children) {
            ServiceHolder holder = new ServiceHolder(recording);
            holder.initHeights(layoutMetrics.rowHeight, layoutMetrics.rowHeight, false);
            items.add(holder);
        }
    }

    /**
     * Position indexes items. The extended description is used unless it equals "...", in which
     * case the plain description is used. The expanded height is measured from the text. expander is
     * created only in showFolder, so this relies on showFolder having run.
     */
    private void showDescription(View view, int position) {

        String extendedDescription = ContentHelper.getEpgValue(items.get(position), "extended_description");

        if (!extendedDescription.equals("...")) {
            items.get(position).setExpandedHeight(layoutMetrics.getLabelHeight(extendedDescription + "\nthis is a stub text", layoutMetrics.rowHeight));
        } else {
            String description = ContentHelper.getEpgValue(items.get(position), "description");
            items.get(position).setExpandedHeight(layoutMetrics.getLabelHeight(description + "\nthis is a stub text", layoutMetrics.rowHeight));
        }

        expander.toggleItem(view, position);
    }

    /**
     * The popup is rebuilt on every click from the folder's current type and child count. Item
     * ids, not positions, choose the action: 0 and 3 appear only for normal folders, 1 and 2 for
     * series and keyword folders, and 4 for any folder with children. A normal folder with
     * recordings lists 0, 4, 3 in that order.
     */
    private View.OnClickListener folderActionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String type = ContentHelper.getStringValue(folder, "npvr_folder_type");

            optionsMenu = new ItemPopupWindow(getActivity(), 1, 3);

            if (type.equals("normal")) {
                optionsMenu.addItem(new PopupMenuItem(0, getString(2131099745), null));
            }

            if (type.equals("series")) {
                optionsMenu.addItem(new PopupMenuItem(1, getString(2131099899), null));
            }

            if (type.equals("keyword")) {
                optionsMenu.addItem(new PopupMenuItem(2, getString(2131099898), null));
            }

            if (folder.children.size() > 0) {
                optionsMenu.addItem(new PopupMenuItem(4, getString(2131099744), null));
            }

            if (type.equals("normal")) {
                optionsMenu.addItem(new PopupMenuItem(3, getString(2131099874), null));
            }

            optionsMenu.width = LinearLayout.LayoutParams.WRAP_CONTENT;

            optionsMenu.setItemClickListener(new ItemPopupWindow.ItemClickListener() {
                @Override
                public void onItemClick(ItemPopupWindow sender, int itemPosition, int itemId) {

                    switch (itemId) {

                        case 0:
                            pvrManager.confirmDeleteFolder(folder);
                            break;

                        // Series and keyword folders both confirm deletion of the schedule at
                        // _embedded.npvr_schedule.id, whose string form is parsed as an int, e.g.
                        // "42" gives 42.
                        case 1:
                            Map embedded = (Map) folder.getAttribute("_embedded");
                            int scheduleId = Integer.valueOf(((Map) embedded.get("npvr_schedule")).get("id").toString());
                            pvrManager.confirmDeleteSchedule(scheduleId);
                            break;

                        case 2:
                            embedded = (Map) folder.getAttribute("_embedded");
                            scheduleId = Integer.valueOf(((Map) embedded.get("npvr_schedule")).get("id").toString());
                            pvrManager.confirmDeleteSchedule(scheduleId);
                            break;

                        case 3:
                            pvrManager.showRenameFolderDialog(folder);
                            break;

                        case 4:
                            pvrManager.confirmDeleteRecordings(folder);
                            break;
                    }

                }
            });

            optionsMenu.showAtAnchor(v);

        }
    };

    /**
     * Tablets return at once and leave the button alone. On phones the button is shown with the
     * click listener for every type except add_folder, then hidden again when the type is not
     * normal, series or keyword and the folder has no children, the case in which the menu would
     * hold no items. An unknown type with two recordings therefore stays visible and offers only
     * item 4.
     */
    private void updateFolderActions() {
        if (layoutMetrics.isTablet) return;

        String type = ContentHelper.getStringValue(this.folder, "npvr_folder_type");

        if (!type.equals("add_folder")) {
            folderActionsButtonPhone.setVisibility(View.VISIBLE);
            folderActionsButtonPhone.setOnClickListener(folderActionsClickListener);

            if (!type.equals("normal") && !type.equals("series") && !type.equals("keyword") && this.folder.children.size() == 0) {
                folderActionsButtonPhone.setVisibility(View.GONE);
            }
        } else {
            folderActionsButtonPhone.setVisibility(View.GONE);
            folderActionsButtonPhone.setOnClickListener(null);
        }
    }

    /**
     * Picks one of two layouts by isTablet and binds its views before any field below is used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView;
        if (layoutMetrics.isTablet) {
            fragmentView = inflater.inflate(2130903087, container, false);
        } else {
            fragmentView = inflater.inflate(2130903088, container, false);
        }
        ButterKnife.bind(this, fragmentView);


        // These ids are read later by showFolder, showAddFolder and onFolderDeleted, so they must be
        // set here before any of those run.
        if (layoutMetrics.isTablet) {
            this.itemLayoutId = 2130903126;
        } else {
            this.itemLayoutId = 2130903127;
        }
        this.addFolderLayoutId = 2130903125;

        // The inherited logout button is visible only on tablets here, the reverse of
        // NpvrFragment.
        this.logoutButton.setVisibility(layoutMetrics.isTablet ? View.VISIBLE : View.GONE);
        this.logoutButton.setBackgroundResource(layoutMetrics.isTablet ? R.drawable.button_settings_light : R.drawable.button_settings);

        noRecordingsTextView.setVisibility(View.GONE);

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both registrations are undone in onStop, so manager callbacks reach this fragment only
        // while it is started.
        pvrManager.addListener(this);

        npvrFolderManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        pvrManager.removeListener(this);

        npvrFolderManager.removeListener(this);
    }

    /**
     * The list's item click listener, wired by the binder; position indexes items, and the single
     * row of an add_folder view ignores taps.
     */
    @OnItemClick(R.id.npvrDetailsListView)
    public void onNpvrDetailsListItemClick(AdapterView<?> parent, View view, int position, long id) {

        String type = ContentHelper.getStringValue(this.folder, "npvr_folder_type");
        if (!type.equals("add_folder")) {
            showDescription(view, position);
        }
    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Phones only: looks up the shown folder by id in the new folder list and passes the first
     * match to refreshFolder. If no folder is shown, or its id is absent from the list, nothing
     * changes.
     */
    @Override
    public void onRecordingsUpdated(ArrayList<TreeNode> availableRecordingTypes, ArrayList<TreeNode> recentRecordings, ArrayList<TreeNode> folders) {

        if (this.folder == null) return;
        if (layoutMetrics.isTablet) return;

        String id = ContentHelper.getStringValue(this.folder, "id");

        // The loop variable hides the field folder, so inside the loop folder means the candidate
        // node.
        for (TreeNode folder : folders) {
            String updatedId = ContentHelper.getStringValue(folder, "id");

            if (id.equals(updatedId)) {
                refreshFolder(folder);
                return;
            }
        }
    }

    @Override
    public void onQuotaUpdated(int available, int used, int usedhd, int usedsd) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CubiGO.getAppComponent().inject(this);
    }

    @Override
    public void onFolderCreated(String folderName) {

    }

    @Override
    public void onFolderRenamed(final String folderName) {
        // The pvr manager's only call passes the server's new name of a renamed folder. This may
        // arrive off the UI thread, so the work is posted. npvrFolderName is an optional binding,
        // hence the null check.
        if (getActivity() == null || !isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (npvrFolderName != null) {
                    npvrFolderName.setText(folderName);
                }
            }
        });
    }

    /**
     * Skipped when the fragment has no activity or is not added; otherwise the work runs on the UI
     * thread. For add_folder the empty label is hidden and the rows are left as they are.
     * Otherwise rows are rebuilt in place and folderAdapter, if present, is notified; the empty
     * label shows only when the folder has no children.
     */
    private void refreshFolder(final TreeNode newFolder) {

        if (getActivity() == null || !isAdded()) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                folder = newFolder;
                updateFolderActions();
                String folderType = ContentHelper.getStringValue(folder, "npvr_folder_type");
                if (folderType.equals("add_folder")) {
                    noRecordingsTextView.setVisibility(View.GONE);
                    return;
                }

                rebuildItems();
                noRecordingsTextView.setVisibility(folder.children.size() > 0 ? View.GONE : View.VISIBLE);

                if (NpvrDetailsFragment.this.folderAdapter != null) {
                    NpvrDetailsFragment.this.folderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onMarginsUpdateFailed() {

    }

    /**
     * Empties the list by attaching a new folderAdapter over a new empty list, leaving items as it
     * was, and on phones tells the host to return to its main screen, which requires the host to
     * be a MainActivity.
     */
    @Override
    public void onFolderDeleted() {
        if (getActivity() == null || !isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NpvrDetailsFragment.this.folderAdapter = new NpvrDetailsAdapter(getActivity(), itemLayoutId, new ArrayList<ServiceHolder>());
                expandableListView.setAdapter(NpvrDetailsFragment.this.folderAdapter);
                expandableListView.setVisibility(View.VISIBLE);
                if (!layoutMetrics.isTablet) {
                    ((MainActivity) getActivity()).showMainScreen();
                }
            }
        });
    }

    /**
     * The field is found by name on the support Fragment class; if it is missing or cannot be set,
     * detach fails with a RuntimeException wrapping the reflection error.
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
     * Replaces items with one row holding a null node and shows it through the add-folder adapter;
     * folderAdapter is dropped so refreshFolder cannot notify it. On phones npvrFolderName shows
     * the node's name. The folder is set before updateFolderActions, which reads its type.
     */
    public void showAddFolder(final TreeNode serviceItem) {
        if (!layoutMetrics.isTablet) {
            npvrFolderName.setText(ContentHelper.getStringValue(serviceItem, "name"));
        }
        items.clear();
        items.add(new ServiceHolder(null));
        this.folderAdapter = null;

        this.addFolderAdapter = new NpvrDetailsAddFolderAdapter(CubiGO.getFirstContext(), this.addFolderLayoutId, items);
        expandableListView.setAdapter(this.addFolderAdapter);
        this.addFolderAdapter.cancelHidden = layoutMetrics.isTablet;
        noRecordingsTextView.setVisibility(View.GONE);
        this.folder = serviceItem;
        updateFolderActions();
    }

    /**
     * folder is set before rebuildItems, which reads its children; the adapter and expand
     * controller are then rebuilt over the refilled items. Three recordings give three rows and a
     * hidden empty label, zero give none and show it.
     */
    public void showFolder(final TreeNode serviceItem) {
        if (!layoutMetrics.isTablet) {
            npvrFolderName.setText(ContentHelper.getStringValue(serviceItem, "name"));
        }
        this.folder = serviceItem;
        rebuildItems();
        this.addFolderAdapter = null;

        this.folderAdapter = new NpvrDetailsAdapter(CubiGO.getFirstContext(), this.itemLayoutId, items);
        expandableListView.setAdapter(this.folderAdapter);

        this.expander = new ListExpandController(items, this.folderAdapter);

        updateFolderActions();

        noRecordingsTextView.setVisibility(folder.children.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
