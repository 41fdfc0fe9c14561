/*
 * Connects a channel list row holder to its views by numeric id and, on unbind, releases every
 * field so the holder no longer refers to the row.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds the eight views of a channel list row, the event progress bar among them. Each
 * lookup is required and cast to the field's type, so a missing or differently typed view fails
 * here.
 */
public class TvChannelsListAdapter$TvChannelHolder$$ViewBinder<T extends TvChannelsListAdapter.TvChannelHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in this order, so the first one that fails throws and leaves the later fields
     * unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The logo, title, event name, number and separator use the same ids as the TvAdapter row
        // binder, so both row layouts share those view ids.
        view = finder.findRequiredView(source, 2131427770, "field 'tvIcon'");
        target.tvIcon = finder.castView(view, 2131427770, "field 'tvIcon'");
        view = finder.findRequiredView(source, 2131427706, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, 2131427706, "field 'tvTitle'");
        // The start and end time views and the progress bar use ids that appear only in this
        // binder.
        view = finder.findRequiredView(source, 2131427773, "field 'tvEpgEventStartAt'");
        target.tvEpgEventStartAt = finder.castView(view, 2131427773, "field 'tvEpgEventStartAt'");
        view = finder.findRequiredView(source, 2131427775, "field 'eventProgress'");
        target.eventProgress = finder.castView(view, 2131427775, "field 'eventProgress'");
        view = finder.findRequiredView(source, 2131427774, "field 'tvEpgEventEndAt'");
        target.tvEpgEventEndAt = finder.castView(view, 2131427774, "field 'tvEpgEventEndAt'");
        view = finder.findRequiredView(source, 2131427772, "field 'eventName'");
        target.eventName = finder.castView(view, 2131427772, "field 'eventName'");
        view = finder.findRequiredView(source, 2131427771, "field 'tvLcn'");
        target.tvLcn = finder.castView(view, 2131427771, "field 'tvLcn'");
        view = finder.findRequiredView(source, 2131427713, "field 'separator'");
        target.separator = finder.castView(view, 2131427713, "field 'separator'");
    }

    /**
     * Unbind only nulls the fields, leaving the views and their state unchanged.
     */
    @Override public void unbind(T target) {
        target.tvIcon = null;
        target.tvTitle = null;
        target.tvEpgEventStartAt = null;
        target.eventProgress = null;
        target.tvEpgEventEndAt = null;
        target.eventName = null;
        target.tvLcn = null;
        target.separator = null;
    }
}
