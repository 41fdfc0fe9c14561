/*
 * ButterKnife binder for EpgItemHolder. bind first lets the parent binder fill viewWrap, then
 * looks up each child of source by id and assigns it, cast, to the matching holder field. unbind
 * clears viewWrap first and then every one of these fields. The quoted string with each lookup
 * names the field and only feeds error messages. Every entry names a field of EpgItemHolder
 * directly, so adding or renaming an @Bind field there needs a matching change here.
 */
package com.zalbevo.cubigo.misc;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class EpgItemHolder$$ViewBinder<T extends EpgItemHolder> extends com.zalbevo.cubigo.misc.ExpandableListViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first so viewWrap, the view ListExpandController animates, is set
    // along with the fields below.
    super.bind(finder, target, source);

    // Reused for every lookup; only the cast result is stored in the holder.
    View view;
    // findRequiredView fails if the layout lacks this id, so a row layout missing any of these
    // children breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.epg_name, "field 'epgName'");
    // The assignment casts to the field's declared type, TextView here, so a view of another class
    // under this id fails at this point.
    target.epgName = finder.castView(view, R.id.epg_name, "field 'epgName'");
    view = finder.findRequiredView(source, R.id.epg_start_time, "field 'epgStartTime'");
    target.epgStartTime = finder.castView(view, R.id.epg_start_time, "field 'epgStartTime'");
    view = finder.findRequiredView(source, R.id.epg_end_time, "field 'epgEndTime'");
    target.epgEndTime = finder.castView(view, R.id.epg_end_time, "field 'epgEndTime'");
    view = finder.findRequiredView(source, R.id.epg_short_description, "field 'epgShortDescription'");
    target.epgShortDescription = finder.castView(view, R.id.epg_short_description, "field 'epgShortDescription'");
    view = finder.findRequiredView(source, R.id.epg_long_description, "field 'epgLongDescription'");
    target.epgLongDescription = finder.castView(view, R.id.epg_long_description, "field 'epgLongDescription'");
    view = finder.findRequiredView(source, R.id.epg_country_year, "field 'epgCountryYear'");
    target.epgCountryYear = finder.castView(view, R.id.epg_country_year, "field 'epgCountryYear'");
    view = finder.findRequiredView(source, R.id.epg_rating, "field 'epgRating'");
    target.epgRating = finder.castView(view, R.id.epg_rating, "field 'epgRating'");
    view = finder.findRequiredView(source, R.id.epg_cast, "field 'epgCast'");
    target.epgCast = finder.castView(view, R.id.epg_cast, "field 'epgCast'");
    view = finder.findRequiredView(source, R.id.epg_dash, "field 'epgDash'");
    target.epgDash = finder.castView(view, R.id.epg_dash, "field 'epgDash'");
    view = finder.findRequiredView(source, R.id.epg_helper_view, "field 'epgHelperView'");
    target.epgHelperView = finder.castView(view, R.id.epg_helper_view, "field 'epgHelperView'");
    view = finder.findRequiredView(source, R.id.epg_duration, "field 'epgDuration'");
    target.epgDuration = finder.castView(view, R.id.epg_duration, "field 'epgDuration'");
    // The record and play buttons are CustomToggleButton fields, whose toggle does nothing, so
    // clicks do not flip their checked state.
    view = finder.findRequiredView(source, R.id.epg_rec_button, "field 'epgRecButton'");
    target.epgRecButton = finder.castView(view, R.id.epg_rec_button, "field 'epgRecButton'");
    view = finder.findRequiredView(source, R.id.epg_play_button, "field 'epgPlayButton'");
    target.epgPlayButton = finder.castView(view, R.id.epg_play_button, "field 'epgPlayButton'");
    view = finder.findRequiredView(source, R.id.epg_country_year_icon, "field 'epgCountryYearIcon'");
    target.epgCountryYearIcon = finder.castView(view, R.id.epg_country_year_icon, "field 'epgCountryYearIcon'");
    view = finder.findRequiredView(source, R.id.epg_rating_icon, "field 'epgRatingIcon'");
    target.epgRatingIcon = finder.castView(view, R.id.epg_rating_icon, "field 'epgRatingIcon'");
    view = finder.findRequiredView(source, R.id.epg_cast_icon, "field 'epgCastIcon'");
    target.epgCastIcon = finder.castView(view, R.id.epg_cast_icon, "field 'epgCastIcon'");
    view = finder.findRequiredView(source, R.id.epg_catchup_icon, "field 'epgCatchupIcon'");
    target.epgCatchupIcon = finder.castView(view, R.id.epg_catchup_icon, "field 'epgCatchupIcon'");
    view = finder.findRequiredView(source, R.id.epg_separator, "field 'epgSeparator'");
    target.epgSeparator = finder.castView(view, R.id.epg_separator, "field 'epgSeparator'");
    // The cast target here is ShareButton from the Facebook share widget package rather than a
    // platform view.
    view = finder.findRequiredView(source, R.id.fb_share_button, "field 'fbShareButton'");
    target.fbShareButton = finder.castView(view, R.id.fb_share_button, "field 'fbShareButton'");
  }

  @Override public void unbind(T target) {
    // The parent unbind clears viewWrap first, and the fields below are then nulled so the holder
    // no longer keeps the row's views reachable.
    super.unbind(target);

    target.epgName = null;
    target.epgStartTime = null;
    target.epgEndTime = null;
    target.epgShortDescription = null;
    target.epgLongDescription = null;
    target.epgCountryYear = null;
    target.epgRating = null;
    target.epgCast = null;
    target.epgDash = null;
    target.epgHelperView = null;
    target.epgDuration = null;
    target.epgRecButton = null;
    target.epgPlayButton = null;
    target.epgCountryYearIcon = null;
    target.epgRatingIcon = null;
    target.epgCastIcon = null;
    target.epgCatchupIcon = null;
    target.epgSeparator = null;
    target.fbShareButton = null;
  }
}
