/*
 * Binds PlaybackSettingItem entries into rows of one layout, reusing a row's holder from its tag.
 * The row content is chosen by the item's index rather than a type. The only handled index, 11,
 * shows the swipe direction setting as a label and a switch driven by the shared settings. Every
 * row gets the height in itemHeight.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.CustomSwitch;
import com.zalbevo.cubigo.misc.PlaybackSettingItem;

import java.util.ArrayList;

public class SettingsDetailsPlaybackAdapter extends InjectedArrayAdapter {
    public SettingsDetailsPlaybackAdapter(Context context,
                                           int resource,
                                           ArrayList<PlaybackSettingItem> objects,
                                           CompoundButton.OnCheckedChangeListener switchListener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.items = objects;
        this.switchListener = switchListener;
    }

    private Context context;
    private int layoutResId;

    /**
     * Row height in pixels, set at the end of getView. If left at 0, rows are 0 pixels tall.
     */
    public int itemHeight;

    private ArrayList<PlaybackSettingItem> items = null;
    private CompoundButton.OnCheckedChangeListener switchListener = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SettingsDetailsPlaybackAdapter.SettingsDetailsHolder holder = null;

        // Read by position from the list given to the constructor.
        PlaybackSettingItem item = items.get(position);

        if(row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against parent without attaching, so getLayoutParams below is not null.
            row = inflater.inflate(layoutResId, parent, false);

            holder = new SettingsDetailsPlaybackAdapter.SettingsDetailsHolder(row);
            holder.position = position;
            row.setTag(holder);
        }
        else
        {
            holder = (SettingsDetailsPlaybackAdapter.SettingsDetailsHolder)row.getTag();
        }

        // Indices other than 11 leave the reused or new row as it is, apart from the height.
        switch (item.getIndex()) {
            case 11:
                // sectionHeader visibility is never changed here, so it keeps the layout's
                // default.
                holder.sectionHeader.setText(R.string.settings_playback_header);

                // The label and switch follow settings.swipeReversed, not any value on the
                // item.
                if (settings.swipeReversed)
                {
                    holder.mainLabel.setText(R.string.settings_swipe_reversed);
                    holder.settingSwitch.setChecked(true);
                }
                else
                {
                    holder.mainLabel.setText(R.string.settings_swipe_normal);
                    holder.settingSwitch.setChecked(false);
                }

                holder.settingSwitch.setOnCheckedChangeListener(switchListener);

                break;
        }

        ViewGroup.LayoutParams lp = row.getLayoutParams();
        lp.height = itemHeight;
        row.setLayoutParams(lp);

        return row;
    }

    /**
     * Caches the three views found by ButterKnife.bind, so reused rows skip the lookups.
     */
    static class SettingsDetailsHolder
    {
        int position;
        @Bind(R.id.settings_detail_main_label)
        TextView mainLabel;
        @Bind(R.id.settings_detail_section_header)
        TextView sectionHeader;
        @Bind(R.id.settings_detail_setting_switch)
        CustomSwitch settingSwitch;

        public SettingsDetailsHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
