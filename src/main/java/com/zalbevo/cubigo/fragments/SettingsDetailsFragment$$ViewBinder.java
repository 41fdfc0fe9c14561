/*
 * Binds the settings details fragment's five views by id onto its fields, after the parent binder
 * has bound the shared ones. It also routes clicks on the PC unlock button to the fragment's
 * handler. unbind runs the parent's unbind first and then sets the same five fields to null.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

public class SettingsDetailsFragment$$ViewBinder<T extends SettingsDetailsFragment> extends CustomFragment$$ViewBinder<T> {

    /**
     * findRequiredView fails with the given description when an id is absent from source, so any
     * layout bound here must contain all five ids.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.settingsDetailsProgressSpinner, "field 'progressSpinner'");
        target.progressSpinner = finder.castView(view, R.id.settingsDetailsProgressSpinner, "field 'progressSpinner'");
        view = finder.findRequiredView(source, R.id.topBarText, "field 'topBarText'");
        target.topBarText = finder.castView(view, R.id.topBarText, "field 'topBarText'");
        view = finder.findRequiredView(source, R.id.settingsDetailsListView, "field 'settingsDetailsListView'");
        target.settingsDetailsListView = finder.castView(view, R.id.settingsDetailsListView, "field 'settingsDetailsListView'");
        view = finder.findRequiredView(source, R.id.settingsPcUnlockLayout, "field 'settingsPcUnlockLayout'");
        target.settingsPcUnlockLayout = finder.castView(view, R.id.settingsPcUnlockLayout, "field 'settingsPcUnlockLayout'");
        // The same found view is both cast into settingsPcUnlockButton and given the click
        // listener.
        view = finder.findRequiredView(source, R.id.settingsPcUnlockButton, "field 'settingsPcUnlockButton' and method 'onSettingsDetailsPCUnlockButtonClick'");
        target.settingsPcUnlockButton = finder.castView(view, R.id.settingsPcUnlockButton, "field 'settingsPcUnlockButton'");
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // released, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View clickedView
            ) {
                target.onSettingsDetailsPCUnlockButtonClick(clickedView);
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.progressSpinner = null;
        target.topBarText = null;
        target.settingsDetailsListView = null;
        target.settingsPcUnlockLayout = null;
        target.settingsPcUnlockButton = null;
    }
}
