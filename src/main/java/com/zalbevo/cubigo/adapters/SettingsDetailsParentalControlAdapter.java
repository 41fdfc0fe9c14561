/*
 * Binds ParentalControlItem entries into rows of one shared layout, reusing a row's holder from
 * its tag when the list passes a row back. Every handled type sets the visibility of the switch,
 * header, seekbar, rating label and arrow. This way a row reused from another type shows only its
 * own parts. The switch and seekbar report to the two listeners given to the constructor, the
 * locked channels row reads its count from settings, and every row gets the height in itemHeight.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.CustomSwitch;
import com.zalbevo.cubigo.misc.ParentalControlItem;

import java.util.ArrayList;

/**
 * Parental control settings, with the row chosen by the item's type. 2 is the enable switch, 3
 * the rating seekbar, 4 the set-PIN row with an arrow, and 5 the locked channels label. Other
 * types leave the row unchanged.
 */
public class SettingsDetailsParentalControlAdapter extends InjectedArrayAdapter {
    public SettingsDetailsParentalControlAdapter(Context context,
                                                 int resource,
                                                 ArrayList<ParentalControlItem> objects,
                                                 CompoundButton.OnCheckedChangeListener switchListener,
                                                 SeekBar.OnSeekBarChangeListener seekBarListener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.items = objects;
        this.switchListener = switchListener;
        this.seekBarListener = seekBarListener;
    }

    private Context context;
    private int layoutResId;

    /**
     * Row height in pixels, applied at the end of getView. The default of 0 would make every row 0
     * pixels tall.
     */
    public int itemHeight;

    private ArrayList<ParentalControlItem> items = null;
    private CompoundButton.OnCheckedChangeListener switchListener = null;
    private SeekBar.OnSeekBarChangeListener seekBarListener = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SettingsDetailsParentalControlAdapter.SettingsDetailsHolder holder = null;

        // Read by position from the list given to the constructor, so a position past its end
        // throws IndexOutOfBoundsException.
        ParentalControlItem item = items.get(position);

        if(row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating against parent without attaching gives the row layout params, which the
            // height step below reads. Inflating with a null parent would leave them null.
            row = inflater.inflate(layoutResId, parent, false);

            holder = new SettingsDetailsParentalControlAdapter.SettingsDetailsHolder(row);
            // Set only at inflation, so a reused row keeps the position it was first made for.
            holder.position = position;
            row.setTag(holder);
        }
        else
        {
            holder = (SettingsDetailsParentalControlAdapter.SettingsDetailsHolder)row.getTag();
        }

        // 2: enable switch, 3: rating seekbar, 4: set PIN row, 5: locked channels label
        switch (item.getType()) {
            case 2:
                holder.settingSwitch.setVisibility(View.VISIBLE);
                holder.settingSwitch.setOnCheckedChangeListener(switchListener);
                // The switch state comes from the item's isEnabled flag.
                holder.settingSwitch.setChecked(item.isEnabled());

                // INVISIBLE hides the header but keeps its space. The seekbar below is GONE and
                // takes no space.
                holder.sectionHeader.setVisibility(View.INVISIBLE);
                // mainLabel is never hidden in this adapter, so each type only swaps its text.
                holder.mainLabel.setText(R.string.settings_parental_control);

                holder.ratingSeekbar.setVisibility(View.GONE);
                holder.ratingLabel.setVisibility(View.INVISIBLE);

                holder.arrowRight.setVisibility(View.INVISIBLE);

                break;
            case 3:
                holder.settingSwitch.setVisibility(View.INVISIBLE);

                holder.sectionHeader.setVisibility(View.VISIBLE);
                holder.sectionHeader.setText(R.string.settings_age_rating_header);
                holder.mainLabel.setText(R.string.settings_age_limit);

                holder.ratingSeekbar.setVisibility(View.VISIBLE);
                holder.ratingSeekbar.setOnSeekBarChangeListener(seekBarListener);
                // The listener is attached before setProgress, so it also sees this change with
                // fromUser false. For example, an age limit of 12 gives progress 12 and label "12".
                holder.ratingSeekbar.setProgress(item.getAgeLimit());
                holder.ratingLabel.setVisibility(View.VISIBLE);
                // The label shows the same number as the seekbar progress, with no unit.
                holder.ratingLabel.setText(String.valueOf(item.getAgeLimit()));

                holder.arrowRight.setVisibility(View.INVISIBLE);

                break;
            case 4:
                holder.settingSwitch.setVisibility(View.INVISIBLE);

                holder.sectionHeader.setVisibility(View.VISIBLE);
                holder.sectionHeader.setText(R.string.settings_pin_header);
                holder.mainLabel.setText(R.string.settings_change_pin);

                holder.ratingSeekbar.setVisibility(View.GONE);
                holder.ratingLabel.setVisibility(View.INVISIBLE);

                // Only this row shows the arrow. The other handled types hide it.
                holder.arrowRight.setVisibility(View.VISIBLE);

                break;
            case 5:
                holder.settingSwitch.setVisibility(View.INVISIBLE);

                holder.sectionHeader.setVisibility(View.VISIBLE);
                holder.sectionHeader.setText(R.string.settings_locked_channels_header);
                // The count is read from settings.blockedTvChannels at bind time. With 3 channels it
                // reads "<string> (3 <string>)". Refresh the list after the set changes.
                holder.mainLabel.setText(context.getString(R.string.settings_locked_channels) + " (" + settings.blockedTvChannels.size() + " " + context.getString(R.string.settings_channels) + ")");

                holder.ratingSeekbar.setVisibility(View.GONE);
                holder.ratingLabel.setVisibility(View.INVISIBLE);

                holder.arrowRight.setVisibility(View.INVISIBLE);

                break;
        }

        // Types outside 2 to 5 keep whatever the reused or new row already shows, but they still
        // get this height.
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        lp.height = itemHeight;
        row.setLayoutParams(lp);

        return row;
    }

    /**
     * Caches the row's views found by ButterKnife.bind, so getView sets them without new lookups.
     */
    static class SettingsDetailsHolder
    {
        int position;
        @Bind(R.id.settings_detail_main_label)
        TextView mainLabel;
        @Bind(R.id.settings_detail_section_header)
        TextView sectionHeader;
        @Bind(R.id.settings_detail_rating_label)
        TextView ratingLabel;
        @Bind(R.id.settings_detail_setting_switch)
        CustomSwitch settingSwitch;
        @Bind(R.id.settings_detail_rating_seekbar)
        SeekBar ratingSeekbar;
        @Bind(R.id.settings_detail_arrow_right)
        ImageView arrowRight;

        public SettingsDetailsHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
