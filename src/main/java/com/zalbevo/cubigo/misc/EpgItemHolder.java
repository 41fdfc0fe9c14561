/*
 * View holder for one expandable list row. The constructor binds the child views. applyVisibility
 * then switches between two forms: a compact one showing the short description, and an expanded
 * one showing the long description, end time, cast, country/year and rating with their icons.
 * applyExpanded, which ListExpandController calls when a collapse starts, feeds in visibility
 * values that outside code stored in this holder's public fields.
 */
package com.zalbevo.cubigo.misc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.facebook.share.widget.ShareButton;

public class EpgItemHolder extends ExpandableListViewHolder{

    /**
     * These hold View.VISIBLE, INVISIBLE or GONE values set from outside; applyExpanded forwards
     * catchupIconVisibility and selectedVisibility.
     */
    public int helperViewVisibility;
    public int catchupIconVisibility;
    public int selectedVisibility;

    @Bind(R.id.epg_start_time)
    public TextView epgStartTime;
    @Bind(R.id.epg_end_time)
    public TextView epgEndTime;
    @Bind(R.id.epg_dash)
    public TextView epgDash;
    @Bind(R.id.epg_helper_view)
    public TextView epgHelperView;
    @Bind(R.id.epg_name)
    public TextView epgName;
    @Bind(R.id.epg_duration)
    public TextView epgDuration;
    @Bind(R.id.epg_short_description)
    public TextView epgShortDescription;
    @Bind(R.id.epg_long_description)
    public TextView epgLongDescription;
    @Bind(R.id.epg_country_year)
    public TextView epgCountryYear;
    @Bind(R.id.epg_rating)
    public TextView epgRating;
    @Bind(R.id.epg_cast)
    public TextView epgCast;
    @Bind(R.id.epg_rec_button)
    public CustomToggleButton epgRecButton;
    @Bind(R.id.epg_play_button)
    public CustomToggleButton epgPlayButton;
    @Bind(R.id.epg_catchup_icon)
    public ImageView epgCatchupIcon;
    @Bind(R.id.epg_country_year_icon)
    public ImageView epgCountryYearIcon;
    @Bind(R.id.epg_rating_icon)
    public ImageView epgRatingIcon;
    @Bind(R.id.epg_cast_icon)
    public ImageView epgCastIcon;
    @Bind(R.id.epg_separator)
    public ImageView epgSeparator;
    @Bind(R.id.fb_share_button)
    public ShareButton fbShareButton;


    public EpgItemHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void applyExpanded(boolean isExpanded) {
        // selectedVisibility goes in as the helper view's visibility, so it only takes effect when
        // collapsing; the expanded branch forces the helper view to GONE.
        applyVisibility(isExpanded, catchupIconVisibility, selectedVisibility);
    }

    /**
     * For example, applyVisibility(true, View.GONE, View.VISIBLE) shows the detail views, hides
     * the catch-up icon and removes the helper view despite the VISIBLE argument. With false and
     * the same arguments, the short description and helper view show, the details go invisible and
     * the catch-up icon stays gone.
     */
    public void applyVisibility(boolean isExpanded, int catchupIconVisibility, int helperViewVisibility){
        if(isExpanded){
            epgLongDescription.setVisibility(View.VISIBLE);
            epgEndTime.setVisibility(View.VISIBLE);
            epgDash.setVisibility(View.VISIBLE);

            epgCast.setVisibility(View.VISIBLE);
            epgCountryYear.setVisibility(View.VISIBLE);
            epgRating.setVisibility(View.VISIBLE);

            epgCastIcon.setVisibility(View.VISIBLE);
            epgCountryYearIcon.setVisibility(View.VISIBLE);
            epgRatingIcon.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the short description's space in the layout while the long
            // description takes over, whereas GONE on the helper view drops its space entirely.
            epgShortDescription.setVisibility(View.INVISIBLE);
            epgHelperView.setVisibility(View.GONE);

            epgCatchupIcon.setVisibility(catchupIconVisibility);
        }
        else{
            epgLongDescription.setVisibility(View.INVISIBLE);
            // End time and dash are GONE rather than INVISIBLE, so the collapsed row shows the
            // start time without a reserved gap.
            epgEndTime.setVisibility(View.GONE);
            epgDash.setVisibility(View.GONE);

            epgCast.setVisibility(View.INVISIBLE);
            epgCountryYear.setVisibility(View.INVISIBLE);
            epgRating.setVisibility(View.INVISIBLE);

            epgCastIcon.setVisibility(View.INVISIBLE);
            epgCountryYearIcon.setVisibility(View.INVISIBLE);
            epgRatingIcon.setVisibility(View.INVISIBLE);

            epgShortDescription.setVisibility(View.VISIBLE);

            epgCatchupIcon.setVisibility(catchupIconVisibility);
            epgHelperView.setVisibility(helperViewVisibility);
        }
    }
}
