/*
 * Binds RemoteControlItem entries into rows of one layout, reusing a row's holder from its tag.
 * The switch row reports to the check listener given to the constructor. The devices row nests a
 * ListView with its own adapter over the item's devices, and hands clicks in it to the item click
 * listener. Row height depends on the type: the switch row uses itemHeight, and the devices row
 * uses a height computed from two dimensions read once in the constructor.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.CustomSwitch;
import com.zalbevo.cubigo.misc.RemoteControlItem;

import java.util.ArrayList;

/**
 * Remote control settings. A type of 0 gives the enable switch row. A type of 1 gives the paired
 * devices list, whose height grows with the number of devices.
 */
public class SettingsDetailsRemoteControlAdapter extends InjectedArrayAdapter {
    public SettingsDetailsRemoteControlAdapter(Context context,
                                               int resource,
                                               ArrayList<RemoteControlItem> objects,
                                               CompoundButton.OnCheckedChangeListener switchListener,
                                               AdapterView.OnItemClickListener itemClickListener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.items = objects;
        this.switchListener = switchListener;
        this.itemClickListener = itemClickListener;
        // Read once at construction. layoutMetrics.isTablet picks which of the two dimension
        // resources is used. The int cast drops any fractional pixel.
        baseHeight = (int) (layoutMetrics.isTablet ? context.getResources().getDimension(R.dimen.rc_devices_base_height_tablet) : context.getResources().getDimension(R.dimen.rc_devices_base_height_phone));
        rowStep = (int) (layoutMetrics.isTablet ? context.getResources().getDimension(R.dimen.rc_device_row_height_tablet) : context.getResources().getDimension(R.dimen.rc_device_row_height_phone));
    }

    private Context context;
    private int layoutResId;

    /**
     * Height in pixels used only for the type 0 row. The devices row ignores it.
     */
    public int itemHeight;

    private ArrayList<RemoteControlItem> items = null;
    private CompoundButton.OnCheckedChangeListener switchListener = null;
    private AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * Pixel height of the devices row when it lists at most one device.
     */
    private int baseHeight;
    /**
     * Pixels added to the devices row for each device after the first.
     */
    private int rowStep;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SettingsDetailsRemoteControlAdapter.SettingsDetailsHolder holder = null;

        RemoteControlItem item = items.get(position);

        if(row == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            // parent supplies the layout params that lp below changes. Without it, getLayoutParams
            // would return null.
            row = inflater.inflate(layoutResId, parent, false);

            holder = new SettingsDetailsRemoteControlAdapter.SettingsDetailsHolder(row);
            // Only set when the row is inflated.
            holder.position = position;
            row.setTag(holder);
        }
        else
        {
            holder = (SettingsDetailsRemoteControlAdapter.SettingsDetailsHolder)row.getTag();
        }

        // Height is set inside each case. A type other than 0 or 1 keeps the recycled or inflated
        // height.
        ViewGroup.LayoutParams lp = row.getLayoutParams();

        // 0: enable switch, 1: paired devices list
        switch(item.getType())
        {
            case 0:
                holder.settingSwitch.setVisibility(View.VISIBLE);
                holder.settingSwitch.setOnCheckedChangeListener(switchListener);
                // The switch state comes from the item's isEnabled flag.
                holder.settingSwitch.setChecked(item.isEnabled());

                holder.sectionHeader.setVisibility(View.INVISIBLE);
                holder.mainLabel.setText(R.string.settings_remote_control);

                holder.settingSwitch.setOnCheckedChangeListener(switchListener);

                // INVISIBLE keeps the list's space, but the row's height is still set to
                // itemHeight below.
                holder.devicesList.setVisibility(View.INVISIBLE);

                lp.height = itemHeight;
                row.setLayoutParams(lp);

                break;
            case 1:
                // mainLabel keeps the text and visibility it already had, since this case does not
                // touch it.
                holder.settingSwitch.setVisibility(View.INVISIBLE);

                holder.sectionHeader.setVisibility(View.VISIBLE);
                holder.sectionHeader.setText(R.string.settings_devices_header);

                holder.devicesList.setVisibility(View.VISIBLE);
                SettingsDetailsRemoteControlDevicesListAdapter adapter =
                        new SettingsDetailsRemoteControlDevicesListAdapter(context, R.layout.list_item_rc_device, item.getItems());
                holder.devicesList.setAdapter(adapter);
                // Clicks on a device row go to the listener given to the constructor, not through
                // this adapter.
                holder.devicesList.setOnItemClickListener(itemClickListener);

                // first device row uses the base height, each further one adds a step
                lp.height = baseHeight + (rowStep * (item.getItems().size() > 0 ? (item.getItems().size() - 1) : 0));
                row.setLayoutParams(lp);

                break;
        }

        return row;
    }

    /**
     * Caches the four views found by ButterKnife.bind, so reused rows skip the lookups.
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
        @Bind(R.id.settings_detail_devices_list)
        ListView devicesList;

        public SettingsDetailsHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
