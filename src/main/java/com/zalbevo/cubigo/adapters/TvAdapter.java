/*
 * Adapts a list of channel TreeNodes to fixed-height rows that show the logo, name, number and
 * current EPG event, with EPG, play and favourites buttons. getCount pads the list with blank rows
 * up to the layout's column count. getView either fills a row from the channel at its position or
 * hides every view of a padding row. Events come from a map keyed by the channel id attribute, and
 * parental settings, the rating guard, the favourites cache and the list's checked position then
 * adjust labels, colours and which controls show. Button taps are sent to the adapter's context,
 * cast to TvPlayListener or EpgSelectionListener.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.ui.CustomListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.picasso.Picasso;

import unnamed.CatchupEvent;
import unnamed.TreeNode;

public class TvAdapter extends InjectedArrayAdapter {
    private int layoutId;
    private Context context;
    private ArrayList<TreeNode> channels = null;
    /**
     * isoFormat reads event times as UTC; timeFormat prints them as hours and minutes in the
     * device's default zone.
     */
    private SimpleDateFormat timeFormat = null;
    private SimpleDateFormat isoFormat = null;
    /**
     * Side of the square logo in pixels; it is recomputed each time a row is inflated and used to
     * resize every loaded image.
     */
    private int iconSize;
    private RelativeLayout.LayoutParams iconParams = null;
    /**
     * Current event per channel id string; it starts empty, so rows show the no-EPG text until
     * setEpgEvents is called.
     */
    private Map<String, CatchupEvent> epgEvents = new HashMap<>();
    private View.OnTouchListener touchListener;

    /**
     * Both listeners are reached by casting the adapter's context, so a tap fails with a
     * ClassCastException unless the context implements them; the event passed may be null.
     */
    public interface TvPlayListener {
        void onPlay(TreeNode serviceItem, CatchupEvent catchupEvent);
    }

    public interface EpgSelectionListener {
        void onEpgSelected(String imageURL, TreeNode serviceItem, CatchupEvent catchupEvent);
    }

    public TvAdapter(Context context, int layoutId, ArrayList<TreeNode> channels, int orientation,
                     View.OnTouchListener touchListener) {
        super(context, layoutId, channels);

        this.layoutId = layoutId;
        this.context = context;
        this.channels = channels;

        // The pattern ends in a literal Z, so only times written with that suffix parse, and the
        // zone set below makes them read as UTC.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        timeFormat = new SimpleDateFormat("HH:mm");
        this.touchListener = touchListener;

        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setChannels(ArrayList<TreeNode> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the map and does not call notifyDataSetChanged, so rows already drawn keep their
     * old event until they are bound again.
     */
    public void setEpgEvents(Map<String, CatchupEvent> epgEvents) {
        this.epgEvents = epgEvents;
    }

    /**
     * Pads to at least one row per column: with 3 channels and a column count of 5 it returns 5,
     * and positions 3 and 4 are drawn blank.
     */
    @Override
    public int getCount() {
        return Math.max(channels.size(), layoutMetrics.columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TvChannelHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);

            // You also need to supply a ViewGroup for context
            // but you do not need to add the view hierarchy for the
            // item view and just root the view itself!
            convertView = inflater.inflate(this.layoutId, parent, false);

            holder = new TvChannelHolder(convertView);
            // The logo fills the row height less a top and bottom margin; the cast applies to the
            // dimension before doubling, so a row height of 100 and a margin of 10.5 give 100 - 20
            // = 80.
            iconSize = layoutMetrics.rowHeight - (int) this.context.getResources().getDimension(R.dimen.list_view_icon_top_margin) * 2;

            ViewGroup.LayoutParams parms = holder.tvIcon.getLayoutParams();
            parms.height = iconSize;
            parms.width = iconSize;
            holder.tvIcon.setLayoutParams(parms);

            holder.position = position;

            convertView.setTag(holder);

            if (iconParams == null) {
                iconParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.tv_logo).getLayoutParams();
            }
        } else {
            holder = (TvChannelHolder) convertView.getTag();
        }

        if (position < channels.size()) {
            final TreeNode channel = channels.get(position);

            // Every view is made visible again because a recycled view may last have been a blank
            // padding row.
            holder.tvIcon.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.eventTime.setVisibility(View.VISIBLE);
            holder.eventName.setVisibility(View.VISIBLE);
            holder.tvLcn.setVisibility(View.VISIBLE);
            holder.tvEpg.setVisibility(View.VISIBLE);
            holder.tvPlay.setVisibility(View.VISIBLE);
            holder.tvFavorites.setVisibility(View.VISIBLE);
            holder.separator.setVisibility(View.VISIBLE);

            convertView.setClickable(false);
            convertView.setFocusable(false);

            // If getAttribute gives null for name, id or lcn, the toString call throws.
            holder.tvTitle.setText(channel.getAttribute("name").toString());

            // A channel with no entry in the map takes the no-EPG branch, and epgEvent stays null
            // for the button handlers.
            final CatchupEvent epgEvent = this.epgEvents.get(channel.getAttribute("id").toString());

            if (epgEvent != null) {
                String event = epgEvent.getValue("title").toString();

                // Titles over 25 characters keep the first 25 and gain an ellipsis, so a
                // 30-character title shows as 28 characters.
                if (event.length() > 25) {
                    event = event.substring(0, 25) + "...";
                }

                holder.eventName.setText(event);
                // Set before parsing so that if either time fails to parse, the row shows '...'
                // rather than the previous channel's times; the failure is only logged.
                holder.eventTime.setText("...");

                try {
                    // Times are parsed as UTC and printed in the default zone, so a start of 18:30
                    // UTC on a device at UTC+1 shows as 19:30.
                    Date startTime = isoFormat.parse(epgEvent.getValue("start_at").toString());
                    Date endTime = isoFormat.parse(epgEvent.getValue("end_at").toString());

                    holder.eventTime.setText(String.format("%s - %s",
                            timeFormat.format(startTime),
                            timeFormat.format(endTime)
                    ));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                holder.eventName.setText(this.context.getString(R.string.epg_no_epg_data));
                holder.eventTime.setText("...");
            }

            holder.tvLcn.setText(channel.getAttribute("lcn").toString());
            final String iconUrl = coverUrlResolver.getCoverUrl(channel);

            // The no-signal drawable shows while the logo loads and again if loading fails; the
            // image is resized to the square iconSize.
            Picasso.with(this.context).load(iconUrl)
                    .resize(this.iconSize, this.iconSize)
                    .placeholder(R.drawable.snowman_no_signal)
                    .error(R.drawable.snowman_no_signal)
                    .into(holder.tvIcon);

            // clear the tvIcon filter
            holder.eventName.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
            // Colours and the logo filter are reset on each bind before the parental check, so a
            // recycled row that was locked does not keep the locked look.
            holder.eventTime.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
            holder.tvLcn.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
            holder.tvTitle.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
            holder.tvIcon.setColorFilter(this.context.getResources().getColor(android.R.color.transparent));

            // Locking applies only while parental control is on and the PIN has not been verified.
            if (settings.parentalControlEnabled && !settings.pinVerified) {
                // A blocked channel gets the locked label, locked colours and a tinted logo;
                // otherwise, if the current event fails the rating check, only the event name is
                // replaced.
                if (ratingGuard.isChannelBlocked(channel)) {
                    holder.eventName.setText(this.context.getString(R.string.parental_lock_parental_locked));
                    holder.eventName.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                    holder.eventTime.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                    holder.tvLcn.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                    holder.tvTitle.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));

                    holder.tvIcon.setColorFilter(this.context.getResources().getColor(R.color.lock_icon_color));
                } else if (epgEvent != null && !ratingGuard.isProgramAllowed(epgEvent)) {
                    holder.eventName.setText(this.context.getString(R.string.parental_lock_parental_locked));
                }
            }

            // New listeners are set on each bind, so the handlers hold the channel and event of
            // the row's current position.
            holder.tvEpg.setOnTouchListener(this.touchListener);
            holder.tvEpg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EpgSelectionListener) getContext()).onEpgSelected(iconUrl, channel, epgEvent);
                }
            });

            holder.tvPlay.setOnTouchListener(this.touchListener);
            holder.tvPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TvPlayListener) getContext()).onPlay(channel, epgEvent);
                }
            });

            // Favorites are looked up by the id attribute's string form, here for the toggle and
            // again at each click, so a second tap before a new bind reverses the first. The click
            // handler casts the same attribute to Integer.
            final boolean isFavorite = favouritesCache.getTvMap().get(channel.getAttribute("id").toString()) != null;

            holder.tvFavorites.setOnTouchListener(this.touchListener);
            holder.tvFavorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set on each bind below; holder.position is
                    // set only when the row is inflated and keeps the first position the view was
                    // built for.
                    int position = (Integer) v.getTag();

                    if (favouritesCache.getTvMap().get(channels.get(position).getAttribute("id").toString()) != null) {
                        favouritesCache.removeTvFavourite((Integer) channels.get(position).getAttribute("id"));
                    } else {
                        favouritesCache.addTvFavourite((Integer) channels.get(position).getAttribute("id"));
                    }
                }
            });

            // setChecked does not invoke the click listener, so showing the cached state does not
            // add or remove a favourite.
            holder.tvFavorites.setChecked(isFavorite);
            holder.tvFavorites.setTag(position);

            // The parent must be a CustomListView; any other ViewGroup fails this cast.
            CustomListView parentListView = (CustomListView) parent;
            // The checked row shows the left control panel and hides its separator. When
            // hideEpgButtonWhenChecked is set it also removes the EPG button, which tvEpg makes
            // visible again on the row's next bind since both refer to the same view.
            if (parentListView.getCheckedItemPosition() == position) {
                convertView.findViewById(R.id.tv_layout_left_control).setVisibility(View.VISIBLE);

                // we hide the separator in the selected channel
                holder.separator.setVisibility(View.INVISIBLE);

                if (layoutMetrics.hideEpgButtonWhenChecked) {
                    convertView.findViewById(R.id.tv_btn_epg).setVisibility(View.GONE);
                }
            } else {
                convertView.findViewById(R.id.tv_layout_left_control).setVisibility(View.GONE);

                // we show the separator in every other item
                holder.separator.setVisibility(View.VISIBLE);
            }

        } else {
            // Padding rows hide their views with INVISIBLE rather than GONE, so the row keeps its
            // layout while showing nothing.
            holder.tvIcon.setVisibility(View.INVISIBLE);
            holder.tvTitle.setVisibility(View.INVISIBLE);
            holder.eventTime.setVisibility(View.INVISIBLE);
            holder.eventName.setVisibility(View.INVISIBLE);
            holder.tvLcn.setVisibility(View.INVISIBLE);
            holder.tvEpg.setVisibility(View.INVISIBLE);
            holder.tvPlay.setVisibility(View.INVISIBLE);
            holder.tvFavorites.setVisibility(View.INVISIBLE);
            holder.separator.setVisibility(View.INVISIBLE);

            // Padding rows become clickable and focusable themselves, the reverse of what channel
            // rows set.
            convertView.setClickable(true);
            convertView.setFocusable(true);
        }

        // Every row, blank or not, is forced to layoutMetrics.rowHeight; the params exist because
        // the row was inflated against the parent.
        ViewGroup.LayoutParams parms = convertView.getLayoutParams();
        parms.height = layoutMetrics.rowHeight;
        convertView.setLayoutParams(parms);

        return convertView;
    }

    static class TvChannelHolder {
        @Bind(R.id.tv_logo)
        ImageView tvIcon;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_event_time)
        TextView eventTime;
        @Bind(R.id.tv_event_name)
        TextView eventName;
        @Bind(R.id.tv_lcn)
        TextView tvLcn;
        @Bind(R.id.tv_btn_epg)
        Button tvEpg;
        @Bind(R.id.tv_btn_play)
        Button tvPlay;
        @Bind(R.id.tv_btn_favorites)
        ToggleButton tvFavorites;
        @Bind(R.id.tv_separator)
        ImageView separator;
        int position;

        public TvChannelHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
