/*
 * Binds each MarginItem into a row of one shared layout: a start margin seekbar row, an end margin
 * seekbar row or a save button row, chosen by the item's type. getView reuses a row through the
 * holder kept in its tag. It then sets the visibility of every view for the chosen type, because a
 * reused row may come from another type. Seekbar moves and save clicks go to the listeners given
 * to the constructor. setSaving feeds the progress shown on the save row, and every row gets the
 * height in itemHeight.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.MarginItem;

import java.util.ArrayList;

public class SettingsDetailsNpvrMarginsAdapter extends InjectedArrayAdapter {
    public SettingsDetailsNpvrMarginsAdapter(Context context, int resource,
            ArrayList<MarginItem> objects,
            SeekBar.OnSeekBarChangeListener seekBarListener,
            View.OnClickListener saveClickListener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.items = objects;
        this.seekBarListener = seekBarListener;
        this.saveClickListener = saveClickListener;
    }

    private Context context;
    private int layoutResId;

    /**
     * Height in pixels given to every row in getView. It starts at 0, so it has to be set before
     * the list binds rows, or each row is 0 pixels tall.
     */
    public int itemHeight;

    private ArrayList<MarginItem> items = null;
    private SeekBar.OnSeekBarChangeListener seekBarListener = null;
    private View.OnClickListener saveClickListener = null;
    /**
     * Read only by the save row. setSaving just stores it, so the progress bar and updating label
     * change the next time that row is bound, for example after the list is refreshed.
     */
    private boolean savingMargins = false;

    public void setSaving(boolean saving){
        savingMargins = saving;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SettingsDetailsNpvrMarginsAdapter.SettingsDetailsHolder holder = null;

        MarginItem item = items.get(position);

        if(row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing parent with attachToRoot false gives the row layout params from parent
            // without adding it to parent. The height step at the end relies on this, since
            // getLayoutParams would otherwise return null.
            row = inflater.inflate(layoutResId, parent, false);

            holder = new SettingsDetailsNpvrMarginsAdapter.SettingsDetailsHolder(row);
            // Records the position the row was inflated for. It is not changed when the row is
            // later reused for another position.
            holder.position = position;
            row.setTag(holder);
        }
        else
        {
            holder = (SettingsDetailsNpvrMarginsAdapter.SettingsDetailsHolder)row.getTag();
        }

        // 6: start margin, 7: end margin, 8: save button row
        switch (item.getType()) {
            case 6:
                holder.sectionHeader.setVisibility(View.VISIBLE);
                holder.sectionHeader.setText(R.string.settings_margins_header);
                holder.mainLabel.setText(R.string.settings_start_margin);
                // A row recycled from the save row has these three hidden.
                holder.mainLabel.setVisibility(View.VISIBLE);
                holder.marginLabel.setVisibility(View.VISIBLE);
                holder.marginSeekbar.setVisibility(View.VISIBLE);
                holder.marginSeekbar.setOnSeekBarChangeListener(seekBarListener);
                // The tag lets the shared seekbar listener tell the start seekbar from the end
                // one, which gets "End". For a value of 15, the bar shows progress 15 and the
                // label reads "15 " followed by the minutes string.
                holder.marginSeekbar.setTag("Start");
                holder.marginSeekbar.setProgress(item.getValue());
                holder.marginLabel.setText(String.valueOf(item.getValue()) + " " + context.getString(R.string.settings_minutes));
                holder.marginLabel.setTag(6);
                holder.saveMarginsButton.setVisibility(View.GONE);
                holder.saveMarginsProgressBar.setVisibility(View.GONE);
                holder.updatingMarginsLabel.setVisibility(View.GONE);

                break;
            case 7:
                // The end row has no header. Hiding it also covers a row reused from the start
                // row.
                holder.sectionHeader.setVisibility(View.GONE);
                holder.mainLabel.setText(R.string.settings_end_margin);
                holder.mainLabel.setVisibility(View.VISIBLE);
                holder.marginLabel.setVisibility(View.VISIBLE);
                holder.marginSeekbar.setVisibility(View.VISIBLE);
                holder.marginSeekbar.setOnSeekBarChangeListener(seekBarListener);
                holder.marginSeekbar.setTag("End");
                holder.marginSeekbar.setProgress(item.getValue());
                holder.marginLabel.setText(String.valueOf(item.getValue()) + " " + context.getString(R.string.settings_minutes));
                holder.marginLabel.setTag(7);
                holder.saveMarginsButton.setVisibility(View.GONE);
                holder.saveMarginsProgressBar.setVisibility(View.GONE);
                holder.updatingMarginsLabel.setVisibility(View.GONE);

                break;
            case 8:
                holder.sectionHeader.setVisibility(View.GONE);

                holder.mainLabel.setVisibility(View.GONE);
                holder.marginLabel.setVisibility(View.GONE);
                holder.marginSeekbar.setVisibility(View.GONE);

                holder.saveMarginsButton.setVisibility(View.VISIBLE);
                holder.saveMarginsButton.setOnClickListener(saveClickListener);
                // While savingMargins is true, the button stays visible next to the progress bar
                // and the updating label.
                holder.saveMarginsProgressBar.setVisibility(savingMargins ? View.VISIBLE : View.GONE);
                holder.updatingMarginsLabel.setVisibility(savingMargins ? View.VISIBLE : View.GONE);

                break;
        }

        // An item type other than 6, 7 or 8 skips the switch and keeps the row's previous content,
        // but it still gets this height.
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        lp.height = itemHeight;
        row.setLayoutParams(lp);

        return row;
    }

    /**
     * Holds the views of one row so that a reused row skips the lookups. The ViewBinder assigns
     * the bound fields during ButterKnife.bind.
     */
    static class SettingsDetailsHolder
    {
        int position;
        @Bind(R.id.settings_detail_main_label)
        TextView mainLabel;
        @Bind(R.id.settings_detail_section_header)
        TextView sectionHeader;
        @Bind(R.id.settings_detail_margin_label)
        TextView marginLabel;
        @Bind(R.id.settings_detail_margin_seekbar)
        SeekBar marginSeekbar;
        @Bind(R.id.settings_detail_save_margins)
        Button saveMarginsButton;
        @Bind(R.id.settings_detail_save_margins_progress_bar)
        ProgressBar saveMarginsProgressBar;
        @Bind(R.id.settings_detail_updating_margin_label)
        TextView updatingMarginsLabel;

        public SettingsDetailsHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
