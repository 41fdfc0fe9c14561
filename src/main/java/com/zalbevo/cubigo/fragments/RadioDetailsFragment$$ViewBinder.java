/*
 * Fills RadioDetailsFragment's five view fields from the source view after the parent binder has
 * filled its own, and routes clicks on the play frame to onRadioPlayButtonClick. unbind undoes
 * this by nulling the same five fields after the parent's unbind. Every lookup is a required one,
 * so a layout lacking any of these ids makes binding fail instead of leaving a field null.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

public class RadioDetailsFragment$$ViewBinder<T extends RadioDetailsFragment> extends CustomFragment$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.radio_station_name, "field 'radioStationName'");
        target.radioStationName = finder.castView(view, R.id.radio_station_name, "field 'radioStationName'");
        view = finder.findRequiredView(source, R.id.radio_description, "field 'radioDescription'");
        target.radioDescription = finder.castView(view, R.id.radio_description, "field 'radioDescription'");
        view = finder.findRequiredView(source, R.id.radio_icon, "field 'radioIcon'");
        target.radioIcon = finder.castView(view, R.id.radio_icon, "field 'radioIcon'");
        // The message names both the field and the click method because this one view backs both
        // bindings.
        view = finder.findRequiredView(source, R.id.radio_play_frame, "field 'radioPlayFrame' and method 'onRadioPlayButtonClick'");
        target.radioPlayFrame = finder.castView(view, R.id.radio_play_frame, "field 'radioPlayFrame'");
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // been handled, so one tap cannot start playback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioPlayButtonClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.radio_select_to_display, "field 'radioSelectToDisplay'");
        target.radioSelectToDisplay = finder.castView(view, R.id.radio_select_to_display, "field 'radioSelectToDisplay'");
    }

    @Override
    public void unbind(T target) {
        // Parent fields are cleared first, mirroring bind, which fills the parent's fields before
        // this class's.
        super.unbind(target);
        target.radioStationName = null;
        target.radioDescription = null;
        target.radioIcon = null;
        target.radioPlayFrame = null;
        target.radioSelectToDisplay = null;
    }
}
