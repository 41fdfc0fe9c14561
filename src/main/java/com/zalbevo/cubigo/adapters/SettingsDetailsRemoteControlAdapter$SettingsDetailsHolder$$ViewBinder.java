/*
 * Assigns the switch, main label, section header and devices list of a remote control row to its
 * holder. unbind nulls those four fields.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class SettingsDetailsRemoteControlAdapter$SettingsDetailsHolder$$ViewBinder<T extends SettingsDetailsRemoteControlAdapter.SettingsDetailsHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * The devices list is cast to the holder's ListView type. A missing id, or a view whose type
     * differs from the field's, makes findRequiredView or castView fail with a message naming the
     * field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.settings_detail_setting_switch, "field 'settingSwitch'");
        target.settingSwitch = finder.castView(view, R.id.settings_detail_setting_switch, "field 'settingSwitch'");
        view = finder.findRequiredView(source, R.id.settings_detail_main_label, "field 'mainLabel'");
        target.mainLabel = finder.castView(view, R.id.settings_detail_main_label, "field 'mainLabel'");
        view = finder.findRequiredView(source, R.id.settings_detail_section_header, "field 'sectionHeader'");
        target.sectionHeader = finder.castView(view, R.id.settings_detail_section_header, "field 'sectionHeader'");
        view = finder.findRequiredView(source, R.id.settings_detail_devices_list, "field 'devicesList'");
        target.devicesList = finder.castView(view, R.id.settings_detail_devices_list, "field 'devicesList'");
    }

    @Override public void unbind(T target) {
        target.settingSwitch = null;
        target.mainLabel = null;
        target.sectionHeader = null;
        target.devicesList = null;
    }
}
