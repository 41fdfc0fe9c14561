/*
 * Fills the nine view fields of a channel row holder from a view tree and empties them on unbind;
 * among them are the EPG, play and favourites buttons and the separator. Each field uses one
 * numeric view id for both the required lookup and the cast to the field's declared type.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

public class TvAdapter$TvChannelHolder$$ViewBinder<T extends TvAdapter.TvChannelHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing view, or one whose class does not match its field (for example a view that is
        // not a ToggleButton for tvFavorites), makes the Finder throw with the quoted field
        // description.
        view = finder.findRequiredView(source, 2131427770, "field 'tvIcon'");
        target.tvIcon = finder.castView(view, 2131427770, "field 'tvIcon'");
        view = finder.findRequiredView(source, 2131427706, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, 2131427706, "field 'tvTitle'");
        view = finder.findRequiredView(source, 2131427780, "field 'eventTime'");
        target.eventTime = finder.castView(view, 2131427780, "field 'eventTime'");
        view = finder.findRequiredView(source, 2131427772, "field 'eventName'");
        target.eventName = finder.castView(view, 2131427772, "field 'eventName'");
        view = finder.findRequiredView(source, 2131427771, "field 'tvLcn'");
        target.tvLcn = finder.castView(view, 2131427771, "field 'tvLcn'");
        view = finder.findRequiredView(source, 2131427778, "field 'tvEpg'");
        target.tvEpg = finder.castView(view, 2131427778, "field 'tvEpg'");
        view = finder.findRequiredView(source, 2131427779, "field 'tvPlay'");
        target.tvPlay = finder.castView(view, 2131427779, "field 'tvPlay'");
        view = finder.findRequiredView(source, 2131427777, "field 'tvFavorites'");
        target.tvFavorites = finder.castView(view, 2131427777, "field 'tvFavorites'");
        view = finder.findRequiredView(source, 2131427713, "field 'separator'");
        target.separator = finder.castView(view, 2131427713, "field 'separator'");
    }

    /**
     * Unbind only nulls the fields; it does not touch the views or any listeners already set on
     * them.
     */
    @Override public void unbind(T target) {
        target.tvIcon = null;
        target.tvTitle = null;
        target.eventTime = null;
        target.eventName = null;
        target.tvLcn = null;
        target.tvEpg = null;
        target.tvPlay = null;
        target.tvFavorites = null;
        target.separator = null;
    }
}
