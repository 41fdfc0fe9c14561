/*
 * ButterKnife binder for NpvrDetailsItemHolder. bind lets the parent binder set viewWrap, then
 * finds each child of source by id and assigns it, cast, to the matching holder field. unbind
 * clears viewWrap and then every one of these fields. Each entry names a field of
 * NpvrDetailsItemHolder directly, so adding or renaming an @Bind field there needs a matching
 * change here.
 */
package com.zalbevo.cubigo.misc;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class NpvrDetailsItemHolder$$ViewBinder<T extends NpvrDetailsItemHolder> extends com.zalbevo.cubigo.misc.ExpandableListViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so viewWrap, the target of ListExpandController's height animations, is set along
    // with the fields below.
    super.bind(finder, target, source);

    View view;
    // A missing id makes findRequiredView fail, with the quoted field name in its message, instead
    // of leaving the field null.
    view = finder.findRequiredView(source, R.id.npvr_channel_name, "field 'npvrChannelName'");
    // The assignment casts to the field's declared type, TextView here, so a view of another class
    // under this id fails binding.
    target.npvrChannelName = finder.castView(view, R.id.npvr_channel_name, "field 'npvrChannelName'");
    view = finder.findRequiredView(source, R.id.npvr_start_time, "field 'npvrStartTime'");
    target.npvrStartTime = finder.castView(view, R.id.npvr_start_time, "field 'npvrStartTime'");
    view = finder.findRequiredView(source, R.id.npvr_end_time, "field 'npvrEndTime'");
    target.npvrEndTime = finder.castView(view, R.id.npvr_end_time, "field 'npvrEndTime'");
    view = finder.findRequiredView(source, R.id.npvr_program_name, "field 'npvrProgramName'");
    target.npvrProgramName = finder.castView(view, R.id.npvr_program_name, "field 'npvrProgramName'");
    view = finder.findRequiredView(source, R.id.npvr_program_description, "field 'npvrProgramDescription'");
    target.npvrProgramDescription = finder.castView(view, R.id.npvr_program_description, "field 'npvrProgramDescription'");
    view = finder.findRequiredView(source, R.id.npvr_program_long_description, "field 'npvrProgramLongDescription'");
    target.npvrProgramLongDescription = finder.castView(view, R.id.npvr_program_long_description, "field 'npvrProgramLongDescription'");
    view = finder.findRequiredView(source, R.id.npvr_program_cast, "field 'npvrProgramCast'");
    target.npvrProgramCast = finder.castView(view, R.id.npvr_program_cast, "field 'npvrProgramCast'");
    view = finder.findRequiredView(source, R.id.npvr_program_country_year, "field 'npvrProgramCountryYear'");
    target.npvrProgramCountryYear = finder.castView(view, R.id.npvr_program_country_year, "field 'npvrProgramCountryYear'");
    view = finder.findRequiredView(source, R.id.npvr_program_rating, "field 'npvrProgramRating'");
    target.npvrProgramRating = finder.castView(view, R.id.npvr_program_rating, "field 'npvrProgramRating'");
    view = finder.findRequiredView(source, R.id.npvr_dash, "field 'npvrDash'");
    target.npvrDash = finder.castView(view, R.id.npvr_dash, "field 'npvrDash'");
    // The field is typed as a plain ToggleButton, so any ToggleButton subclass in the layout casts
    // here.
    view = finder.findRequiredView(source, R.id.npvr_play_button, "field 'npvrPlayButton'");
    target.npvrPlayButton = finder.castView(view, R.id.npvr_play_button, "field 'npvrPlayButton'");
    // Icons are cast to ImageView, and applyExpanded makes their visibility follow the matching
    // text fields.
    view = finder.findRequiredView(source, R.id.npvr_cast_icon, "field 'npvrCastIcon'");
    target.npvrCastIcon = finder.castView(view, R.id.npvr_cast_icon, "field 'npvrCastIcon'");
    view = finder.findRequiredView(source, R.id.npvr_country_year_icon, "field 'npvrCountryYearIcon'");
    target.npvrCountryYearIcon = finder.castView(view, R.id.npvr_country_year_icon, "field 'npvrCountryYearIcon'");
    view = finder.findRequiredView(source, R.id.npvr_rating_icon, "field 'npvrRatingIcon'");
    target.npvrRatingIcon = finder.castView(view, R.id.npvr_rating_icon, "field 'npvrRatingIcon'");
    // The helper view is bound as a TextView and switched between VISIBLE and GONE by
    // applyExpanded.
    view = finder.findRequiredView(source, R.id.npvr_helper_view, "field 'npvrHelperView'");
    target.npvrHelperView = finder.castView(view, R.id.npvr_helper_view, "field 'npvrHelperView'");
    // The separator is bound here, but applyExpanded never changes its visibility.
    view = finder.findRequiredView(source, R.id.npvr_separator, "field 'npvrSeparator'");
    target.npvrSeparator = finder.castView(view, R.id.npvr_separator, "field 'npvrSeparator'");
  }

  @Override public void unbind(T target) {
    // The parent unbind nulls viewWrap, and the fields below are then nulled so the holder stops
    // holding the row's views.
    super.unbind(target);

    target.npvrChannelName = null;
    target.npvrStartTime = null;
    target.npvrEndTime = null;
    target.npvrProgramName = null;
    target.npvrProgramDescription = null;
    target.npvrProgramLongDescription = null;
    target.npvrProgramCast = null;
    target.npvrProgramCountryYear = null;
    target.npvrProgramRating = null;
    target.npvrDash = null;
    target.npvrPlayButton = null;
    target.npvrCastIcon = null;
    target.npvrCountryYearIcon = null;
    target.npvrRatingIcon = null;
    target.npvrHelperView = null;
    target.npvrSeparator = null;
  }
}
