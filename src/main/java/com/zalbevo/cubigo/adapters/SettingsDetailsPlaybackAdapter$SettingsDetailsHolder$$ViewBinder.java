/*
 * Assigns the switch, main label and section header of a playback row to its holder, and unbind
 * nulls those three fields.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class SettingsDetailsPlaybackAdapter$SettingsDetailsHolder$$ViewBinder<T extends SettingsDetailsPlaybackAdapter.SettingsDetailsHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * A missing id, or a view whose type differs from the field's, makes findRequiredView or
     * castView fail with a message naming the field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.settings_detail_setting_switch, "field 'settingSwitch'");
        target.settingSwitch = finder.castView(view, R.id.settings_detail_setting_switch, "field 'settingSwitch'");
        view = finder.findRequiredView(source, R.id.settings_detail_main_label, "field 'mainLabel'");
        target.mainLabel = finder.castView(view, R.id.settings_detail_main_label, "field 'mainLabel'");
        view = finder.findRequiredView(source, R.id.settings_detail_section_header, "field 'sectionHeader'");
        target.sectionHeader = finder.castView(view, R.id.settings_detail_section_header, "field 'sectionHeader'");
    }

    @Override public void unbind(T target) {
        target.settingSwitch = null;
        target.mainLabel = null;
        target.sectionHeader = null;
    }
}
