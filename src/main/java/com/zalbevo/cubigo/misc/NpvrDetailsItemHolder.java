/*
 * View holder for one expandable details list row. The constructor binds the child views.
 * applyExpanded switches between two fixed visibility sets: a compact one with the short
 * description and helper view, and an expanded one with the long description, end time, dash,
 * cast, country/year and rating plus their icons.
 */
package com.zalbevo.cubigo.misc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class NpvrDetailsItemHolder extends ExpandableListViewHolder{

    @Bind(R.id.npvr_channel_name)
    public TextView npvrChannelName;
    @Bind(R.id.npvr_start_time)
    public TextView npvrStartTime;
    @Bind(R.id.npvr_end_time)
    public TextView npvrEndTime;
    @Bind(R.id.npvr_program_name)
    public TextView npvrProgramName;
    @Bind(R.id.npvr_program_description)
    public TextView npvrProgramDescription;
    @Bind(R.id.npvr_program_long_description)
    public TextView npvrProgramLongDescription;
    @Bind(R.id.npvr_program_cast)
    public TextView npvrProgramCast;
    @Bind(R.id.npvr_program_country_year)
    public TextView npvrProgramCountryYear;
    @Bind(R.id.npvr_program_rating)
    public TextView npvrProgramRating;
    @Bind(R.id.npvr_dash)
    public TextView npvrDash;
    @Bind(R.id.npvr_helper_view)
    public TextView npvrHelperView;
    @Bind(R.id.npvr_play_button)
    public ToggleButton npvrPlayButton;
    @Bind(R.id.npvr_country_year_icon)
    public ImageView npvrCountryYearIcon;
    @Bind(R.id.npvr_rating_icon)
    public ImageView npvrRatingIcon;
    @Bind(R.id.npvr_cast_icon)
    public ImageView npvrCastIcon;
    @Bind(R.id.npvr_separator)
    public ImageView npvrSeparator;

    public int cachedHeight;

    public NpvrDetailsItemHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Takes no caller-supplied visibility values: unlike EpgItemHolder, the helper view is always
     * VISIBLE when collapsed, and there is no catch-up icon to set.
     */
    @Override
    public void applyExpanded(boolean isExpanded) {
        // When expanded, the short description goes INVISIBLE and keeps its space, end time and
        // dash become VISIBLE, and the helper view is removed with GONE.
        if (isExpanded)         {
            npvrProgramDescription.setVisibility(View.INVISIBLE);

            npvrProgramLongDescription.setVisibility(View.VISIBLE);
            npvrEndTime.setVisibility(View.VISIBLE);
            npvrDash.setVisibility(View.VISIBLE);
            npvrHelperView.setVisibility(View.GONE);

            npvrProgramRating.setVisibility(View.VISIBLE);
            npvrProgramCast.setVisibility(View.VISIBLE);
            npvrProgramCountryYear.setVisibility(View.VISIBLE);

            npvrRatingIcon.setVisibility(View.VISIBLE);
            npvrCastIcon.setVisibility(View.VISIBLE);
            npvrCountryYearIcon.setVisibility(View.VISIBLE);
        }
        else{
            // When collapsed, the detail texts and icons turn INVISIBLE rather than GONE, so they
            // keep their layout space; only end time and dash are GONE.
            npvrProgramDescription.setVisibility(View.VISIBLE);

            npvrProgramLongDescription.setVisibility(View.INVISIBLE);
            npvrEndTime.setVisibility(View.GONE);
            npvrDash.setVisibility(View.GONE);
            npvrHelperView.setVisibility(View.VISIBLE);


            npvrProgramRating.setVisibility(View.INVISIBLE);
            npvrProgramCast.setVisibility(View.INVISIBLE);
            npvrProgramCountryYear.setVisibility(View.INVISIBLE);

            npvrRatingIcon.setVisibility(View.INVISIBLE);
            npvrCastIcon.setVisibility(View.INVISIBLE);
            npvrCountryYearIcon.setVisibility(View.INVISIBLE);
        }

    }
}
