/*
 * Assigns the six views of a parental control row to its holder's fields, and clears them again.
 * bind finds each view by id in source and casts it to the field's type. unbind nulls all six
 * fields.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class SettingsDetailsParentalControlAdapter$SettingsDetailsHolder$$ViewBinder<T extends SettingsDetailsParentalControlAdapter.SettingsDetailsHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails with a message naming the field when the layout lacks the id.
     * castView does the same when the view's type differs, for example when the switch id is not a
     * CustomSwitch. Fields are set directly because they are package-private in this package.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.settings_detail_setting_switch, "field 'settingSwitch'");
        target.settingSwitch = finder.castView(view, R.id.settings_detail_setting_switch, "field 'settingSwitch'");
        view = finder.findRequiredView(source, R.id.settings_detail_main_label, "field 'mainLabel'");
        target.mainLabel = finder.castView(view, R.id.settings_detail_main_label, "field 'mainLabel'");
        view = finder.findRequiredView(source, R.id.settings_detail_section_header, "field 'sectionHeader'");
        target.sectionHeader = finder.castView(view, R.id.settings_detail_section_header, "field 'sectionHeader'");
        view = finder.findRequiredView(source, R.id.settings_detail_rating_label, "field 'ratingLabel'");
        target.ratingLabel = finder.castView(view, R.id.settings_detail_rating_label, "field 'ratingLabel'");
        view = finder.findRequiredView(source, R.id.settings_detail_rating_seekbar, "field 'ratingSeekbar'");
        target.ratingSeekbar = finder.castView(view, R.id.settings_detail_rating_seekbar, "field 'ratingSeekbar'");
        view = finder.findRequiredView(source, R.id.settings_detail_arrow_right, "field 'arrowRight'");
        target.arrowRight = finder.castView(view, R.id.settings_detail_arrow_right, "field 'arrowRight'");
    }

    @Override public void unbind(T target) {
        target.settingSwitch = null;
        target.mainLabel = null;
        target.sectionHeader = null;
        target.ratingLabel = null;
        target.ratingSeekbar = null;
        target.arrowRight = null;
    }
}
