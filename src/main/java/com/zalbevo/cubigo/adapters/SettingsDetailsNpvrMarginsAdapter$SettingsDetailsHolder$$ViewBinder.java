/*
 * Fills the view fields of a margins row holder from a row view, and clears them again. bind looks
 * up each of the seven views by resource id in source, casts it to the holder field's type and
 * assigns it. unbind sets the same seven fields to null, so the holder no longer keeps the row's
 * views.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class SettingsDetailsNpvrMarginsAdapter$SettingsDetailsHolder$$ViewBinder<T extends SettingsDetailsNpvrMarginsAdapter.SettingsDetailsHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required. If the layout lacks an id, findRequiredView fails with a message
     * naming the field. castView fails the same way when the view's type differs from the field's.
     * The target fields are assigned directly, which works because they are package-private in a
     * class of this package.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.settings_detail_main_label, "field 'mainLabel'");
        target.mainLabel = finder.castView(view, R.id.settings_detail_main_label, "field 'mainLabel'");
        view = finder.findRequiredView(source, R.id.settings_detail_section_header, "field 'sectionHeader'");
        target.sectionHeader = finder.castView(view, R.id.settings_detail_section_header, "field 'sectionHeader'");
        view = finder.findRequiredView(source, R.id.settings_detail_margin_label, "field 'marginLabel'");
        target.marginLabel = finder.castView(view, R.id.settings_detail_margin_label, "field 'marginLabel'");
        view = finder.findRequiredView(source, R.id.settings_detail_margin_seekbar, "field 'marginSeekbar'");
        target.marginSeekbar = finder.castView(view, R.id.settings_detail_margin_seekbar, "field 'marginSeekbar'");
        view = finder.findRequiredView(source, R.id.settings_detail_save_margins, "field 'saveMarginsButton'");
        target.saveMarginsButton = finder.castView(view, R.id.settings_detail_save_margins, "field 'saveMarginsButton'");
        view = finder.findRequiredView(source, R.id.settings_detail_save_margins_progress_bar, "field 'saveMarginsProgressBar'");
        target.saveMarginsProgressBar = finder.castView(view, R.id.settings_detail_save_margins_progress_bar, "field 'saveMarginsProgressBar'");
        view = finder.findRequiredView(source, R.id.settings_detail_updating_margin_label, "field 'updatingMarginsLabel'");
        target.updatingMarginsLabel = finder.castView(view, R.id.settings_detail_updating_margin_label, "field 'updatingMarginsLabel'");
    }

    @Override public void unbind(T target) {
        target.mainLabel = null;
        target.sectionHeader = null;
        target.marginLabel = null;
        target.marginSeekbar = null;
        target.saveMarginsButton = null;
        target.saveMarginsProgressBar = null;
        target.updatingMarginsLabel = null;
    }
}
