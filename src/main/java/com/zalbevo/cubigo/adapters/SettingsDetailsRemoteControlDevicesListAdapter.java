/*
 * Adapts a list of DeviceItem objects to rows that show each device's UUID, serial and selection
 * mark. getView inflates a row only when no recycled view is given. It then binds the row's views
 * once through SettingsDetailsHolder and stores the holder as the row's tag. Later binds fetch
 * that holder and refill the text and the selection from the device at the requested position.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.DeviceItem;

import java.util.ArrayList;

class SettingsDetailsRemoteControlDevicesListAdapter extends InjectedArrayAdapter {

    private int layoutId;
    private Context context;
    private ArrayList<DeviceItem> devices = null;

    public SettingsDetailsRemoteControlDevicesListAdapter(Context context, int layoutId, ArrayList<DeviceItem> devices) {
        super(context, layoutId, devices);

        this.layoutId = layoutId;
        this.context = context;
        this.devices = devices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsDetailsHolder holder;

        // A recycled row already carries its holder in its tag, so only new rows are inflated and
        // bound.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);

            convertView = inflater.inflate(this.layoutId, parent, false);

            holder = new SettingsDetailsHolder(convertView);
            holder.position = position;

            convertView.setTag(holder);
        } else {
            holder = (SettingsDetailsHolder) convertView.getTag();
        }

        // A position past the end of the device list returns the row with whatever it showed
        // before.
        if (position < devices.size()) {
            DeviceItem device = devices.get(position);

            String deviceUUID = device.getUuid();
            String deviceSerial = device.getSerial();

            // An empty UUID or serial shows the matching unknown string instead; neither value may
            // be null, since length() is called on both.
            holder.deviceUUID.setText((deviceUUID.length() > 0 ? deviceUUID : context.getResources().getString(R.string.remote_control_device_uuid_unknown)));
            holder.deviceSerial.setText((deviceSerial.length() > 0 ? deviceSerial : context.getResources().getString(R.string.remote_control_device_serial_unknown)));

            // The mark is an ImageView, which has no checked state, so the device's choice is
            // shown through the view's selected state.
            holder.deviceSelectionCheckbox.setSelected(device.isSelected());
        }

        return convertView;
    }

    static class SettingsDetailsHolder {
        @Bind(R.id.settings_details_remote_control_device_uuid)
        TextView deviceUUID;
        @Bind(R.id.settings_details_remote_control_device_serial)
        TextView deviceSerial;
        @Bind(R.id.settings_details_remote_control_device_selection_checkbox)
        ImageView deviceSelectionCheckbox;

        int position;

        public SettingsDetailsHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
