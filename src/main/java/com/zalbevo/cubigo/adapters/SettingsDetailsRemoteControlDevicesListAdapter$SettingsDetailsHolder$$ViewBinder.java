/*
 * Fills the three view fields of a remote-control device row holder from a view tree and clears
 * them again. Each field uses one numeric view id for both the required lookup and the cast.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingsDetailsRemoteControlDevicesListAdapter$SettingsDetailsHolder$$ViewBinder<T extends SettingsDetailsRemoteControlDevicesListAdapter.SettingsDetailsHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // If the view is missing or of the wrong type, the Finder throws with the quoted field
        // description.
        view = finder.findRequiredView(source, 2131427747, "field 'deviceUUID'");
        target.deviceUUID = finder.castView(view, 2131427747, "field 'deviceUUID'");
        view = finder.findRequiredView(source, 2131427746, "field 'deviceSerial'");
        target.deviceSerial = finder.castView(view, 2131427746, "field 'deviceSerial'");
        view = finder.findRequiredView(source, 2131427745, "field 'deviceSelectionCheckbox'");
        target.deviceSelectionCheckbox = finder.castView(view, 2131427745, "field 'deviceSelectionCheckbox'");
    }

    /**
     * Nulling the fields drops the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.deviceUUID = null;
        target.deviceSerial = null;
        target.deviceSelectionCheckbox = null;
    }
}
