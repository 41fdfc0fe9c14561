/*
 * Renders recording folders as fixed-height rows and pads the list with blank filler rows up to
 * layoutMetrics.columnCount. getView fills real rows from a folder TreeNode and hides every child
 * view on filler rows. When selectedPosition names a row and layoutMetrics.isTablet is set, that
 * folder may show an actions button. Its popup lists actions chosen by npvr_folder_type and child
 * count. A picked action goes to npvrManager, or to errorReporter when a series or keyword folder
 * has no schedule id.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.ui.ItemPopupWindow;
import com.zalbevo.cubigo.ui.PopupMenuItem;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.util.ArrayList;
import java.util.Map;

import unnamed.TreeNode;

/**
 * Lists recording folders, padded with empty filler rows up to layoutMetrics.columnCount. In edit
 * mode the selected folder shows an actions button that opens a popup menu.
 */
public class NpvrAdapter extends InjectedArrayAdapter {
    /**
     * Row that gets the actions button; -1 matches no row, since positions start at 0. It is read
     * only while binding, so a new value shows once rows are bound again.
     */
    public int selectedPosition = -1;

    private Context context;
    private int layoutResId;
    private ArrayList<TreeNode> folders = null;
    /**
     * Holds the most recently opened popup; each button click replaces it with a new one.
     */
    private ItemPopupWindow actionsMenu;

    public NpvrAdapter(Context context, int resource, ArrayList<TreeNode> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        this.context = context;
        folders = objects;
    }

    /**
     * Example: 3 folders with columnCount 8 give 8 rows, the last 5 empty. 10 folders give 10
     * rows.
     */
    @Override
    public int getCount() {
        return Math.max(folders.size(), layoutMetrics.columnCount);
    }

    static class NpvrFolderHolder {
        int position;

        @Bind(R.id.npvrIcon)
        ImageView npvrIcon;

        @Bind(R.id.npvrFolderName)
        TextView npvrFolderName;

        @Bind(R.id.npvrFolderContent)
        TextView npvrFolderContent;

        @Bind(R.id.npvrFolderActionsButton)
        Button npvrFolderActionsButton;

        public NpvrFolderHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Handles folder rows and filler rows alike; positions at or past folders.size() come from the
     * padding in getCount.
     */
    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        final NpvrFolderHolder npvrHolder;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(layoutResId, parent, false);
            npvrHolder = new NpvrFolderHolder(rowView);
            // Recorded only at inflation, so on a recycled row it holds the row's first position,
            // not the current one.
            npvrHolder.position = position;

            rowView.setTag(npvrHolder);
        } else {
            npvrHolder = (NpvrFolderHolder) rowView.getTag();
        }

        if (position < folders.size()) {
            final TreeNode folder = folders.get(position);

            // Every view's visibility is reset first, because a recycled row may have been a
            // filler row with all of them gone, or the selected row with its button shown.
            npvrHolder.npvrIcon.setVisibility(View.VISIBLE);
            npvrHolder.npvrFolderActionsButton.setVisibility(View.GONE);
            npvrHolder.npvrFolderName.setVisibility(View.VISIBLE);
            npvrHolder.npvrFolderContent.setVisibility(View.VISIBLE);

            rowView.setClickable(false);
            rowView.setFocusable(false);

            npvrHolder.npvrFolderName.setText(ContentHelper.getStringValue(folder, "name"));

            // "..." means no icon. Any other value must parse as an integer resource id, or
            // Integer.valueOf throws. With "..." the icon a recycled row had is cleared.
            if (!ContentHelper.getStringValue(folder, "npvr_folder_icon").equals("...")) {
                npvrHolder.npvrIcon.setImageResource(Integer.valueOf(ContentHelper.getStringValue(folder, "npvr_folder_icon")));
            } else {
                npvrHolder.npvrIcon.setImageDrawable(null);
            }

            // The add_folder type shows a fixed prompt instead of a recording count.
            if (ContentHelper.getStringValue(folder, "npvr_folder_type").equals("add_folder")) {
                npvrHolder.npvrFolderContent.setText(R.string.npvr_add_folder);
            } else {
                // Example: 1 child gives the count followed by the singular string
                // general_recording; 0 or 3 children use the plural string general_recordings.
                if (folder.children.size() == 1)
                    npvrHolder.npvrFolderContent.setText(folder.children.size() + " " + context.getResources().getString(R.string.general_recording));
                else
                    npvrHolder.npvrFolderContent.setText(folder.children.size() + " " + context.getResources().getString(R.string.general_recordings));
            }

            // Final so the click listener and the popup callback below can capture it; the type
            // decides which menu items exist.
            final String folderType = ContentHelper.getStringValue(folder, "npvr_folder_type");

            // Only the selected row on a tablet layout can get actions, and never an add_folder
            // row.
            if (position == selectedPosition && layoutMetrics.isTablet) {
                if (!folderType.equals("add_folder")) {
                    npvrHolder.npvrFolderActionsButton.setVisibility(View.VISIBLE);

                    // Other folder types only get actions while they contain recordings
                    if (!folderType.equals("normal") && !folderType.equals("series") && !folderType.equals("keyword") && folder.children.size() == 0) {
                        // Example: a folder of another type with 0 children hides the button
                        // again. With 2 children it keeps the button, and its menu holds only the
                        // delete-all item.
                        npvrHolder.npvrFolderActionsButton.setVisibility(View.GONE);
                    }

                    // A new listener is attached on each bind, replacing the one a recycled row
                    // carried.
                    npvrHolder.npvrFolderActionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The popup is built fresh on every click, so its items follow the
                            // folder's child count at click time, not at bind time.
                            actionsMenu = new ItemPopupWindow(context, 2, 2);

                            // Action ids are 0 for a normal folder, 1 for a series folder and 2
                            // for a keyword folder; any other type adds nothing here.
                            switch (folderType) {
                                case "normal":
                                    actionsMenu.addItem(new PopupMenuItem(0, context.getString(R.string.menu_npvr_delete), null));
                                    break;
                                case "series":
                                    actionsMenu.addItem(new PopupMenuItem(1, context.getString(R.string.menu_cancel_schedule_recording), null));
                                    break;
                                case "keyword":
                                    actionsMenu.addItem(new PopupMenuItem(2, context.getString(R.string.npvr_cancel_keyword_recording), null));
                                    break;
                            }

                            // Example: a normal folder with 3 recordings gets ids 0, 4 and 3 in
                            // that order, while an empty normal folder gets 0 and 3.
                            if (folder.children.size() > 0)
                                actionsMenu.addItem(new PopupMenuItem(4, context.getString(R.string.menu_npvr_delete_all), null));

                            if (folderType.equals("normal"))
                                actionsMenu.addItem(new PopupMenuItem(3, context.getString(R.string.npvr_schedule_folder), null));

                            actionsMenu.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            // Dispatches on actionId rather than itemIndex, because an item's
                            // place in the menu changes with folder type and child count.
                            actionsMenu.setItemClickListener(new ItemPopupWindow.ItemClickListener() {
                                    @Override
                                    public void onItemClick(ItemPopupWindow sender, int itemIndex, int actionId) {
                                        switch (actionId) {
                                            case 0://Options and actions for normal folders
                                                npvrManager.confirmDeleteFolder(folder);
                                                break;
                                            case 4://Options and actions for all folders with children
                                                npvrManager.confirmDeleteRecordings(folder);
                                                break;
                                            case 3://Options and actions for normal folders
                                                npvrManager.showRenameFolderDialog(folder);
                                                break;
                                            case 1://Options and actions for series folders
                                                // The schedule id is read from
                                                // _embedded.npvr_schedule.id, and any missing level
                                                // falls through to the error post below.
                                                // Integer.valueOf throws if the id text is not an
                                                // integer.
                                                if (folder.getAttribute("_embedded") != null) {
                                                    Map embedded = (Map) folder.getAttribute("_embedded");

                                                    if (embedded.get("npvr_schedule") != null) {
                                                        Map npvrSchedule = (Map) embedded.get("npvr_schedule");

                                                        if (npvrSchedule.get("id") != null) {
                                                            // Returning here skips the error report that follows
                                                            // the nested checks.
                                                            npvrManager.confirmDeleteSchedule(Integer.valueOf(npvrSchedule.get("id").toString()));
                                                            return;
                                                        }
                                                    }
                                                }

                                                errorReporter.postError(context.getString(R.string.error_generic), context.getString(R.string.npvr_removing_recording_schedule_error));
                                                break;
                                            case 2://Options and actions for keyword folders
                                                // Same lookup as for series folders; both paths end
                                                // in confirmDeleteSchedule with the schedule's id.
                                                if (folder.getAttribute("_embedded") != null) {
                                                    Map embedded = (Map) folder.getAttribute("_embedded");

                                                    if (embedded.get("npvr_schedule") != null) {
                                                        Map npvrSchedule = (Map) embedded.get("npvr_schedule");

                                                        if (npvrSchedule.get("id") != null) {
                                                            npvrManager.confirmDeleteSchedule(Integer.valueOf(npvrSchedule.get("id").toString()));
                                                            return;
                                                        }
                                                    }
                                                }

                                                errorReporter.postError(context.getString(R.string.error_generic), context.getString(R.string.npvr_removing_recording_schedule_error));
                                                break;
                                        }
                                    }
                                });

                            // The popup is anchored to the clicked actions button.
                            actionsMenu.showAtAnchor(view);
                        }
                    });
                }
            }
        } else {
            // Filler rows past the last folder hide all content, leaving only the empty row to
            // take up its height.
            npvrHolder.npvrIcon.setVisibility(View.GONE);
            npvrHolder.npvrFolderActionsButton.setVisibility(View.GONE);
            npvrHolder.npvrFolderName.setVisibility(View.GONE);
            npvrHolder.npvrFolderContent.setVisibility(View.GONE);

            // Filler rows are clickable and focusable, the reverse of folder rows, where both are
            // set to false.
            rowView.setClickable(true);
            rowView.setFocusable(true);
        }

        // Every row, folder or filler, is forced to layoutMetrics.rowHeight. Inflating with the
        // parent supplies the layout params read here.
        ViewGroup.LayoutParams params = rowView.getLayoutParams();
        params.height = layoutMetrics.rowHeight;
        rowView.setLayoutParams(params);

        return rowView;
    }
}
