/*
 * Adapts a list of channel TreeNodes to fixed-height rows that show the logo, name, number and the
 * current EPG event with its start and end times and a progress bar. Unlike a padded grid,
 * getCount matches the channel list exactly, so each position maps to a channel. getView inflates
 * and binds a row only when no recycled view is given, keeps the holder in the row's tag, and
 * refills every view on each bind. Events come from a map keyed by the channel id string, and
 * parental settings and the rating guard then override labels and colours. Only the list's checked
 * row hides its separator.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class TvChannelsListAdapter extends InjectedArrayAdapter {
    private int layoutId;
    private Context context;
    private ArrayList<TreeNode> channels = null;
    private SimpleDateFormat timeFormat = null;
    private SimpleDateFormat isoFormat = null;
    private int iconSize;
    private RelativeLayout.LayoutParams iconParams = null;
    /**
     * Event per channel id string; it stays empty until setEpgEvents, so every row first shows the
     * no-EPG text with its times and progress hidden.
     */
    private Map<String, CatchupEvent> epgEvents = new HashMap<>();

    public TvChannelsListAdapter(Context context, int layoutId, ArrayList<TreeNode> channels) {
        super(context, layoutId, channels);

        this.layoutId = layoutId;
        this.context = context;
        this.channels = channels;

        // The literal Z in the pattern plus the UTC zone set below means times are read as UTC;
        // timeFormat prints hours and minutes in the device's default zone.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        timeFormat = new SimpleDateFormat("HH:mm");

        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void setChannels(ArrayList<TreeNode> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    /**
     * Counts the list setChannels gave last, which getView reads.
     */
    @Override
    public int getCount() {
        return channels.size();
    }

    /**
     * Only swaps the map without notifyDataSetChanged, so drawn rows keep their old event until
     * they are bound again.
     */
    public void setEpgEvents(Map<String, CatchupEvent> epgEvents) {
        this.epgEvents = epgEvents;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TvChannelHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);

            // You also need to supply a ViewGroup for context
            // but you do not need to add the view hierarchy for the
            // item view and just root the view itself!
            convertView = inflater.inflate(this.layoutId, parent, false);

            holder = new TvChannelHolder(convertView);
            // Row height less twice the top margin, with the cast applied to the margin before
            // doubling: a row height of 100 and a margin of 10.5 give 80.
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

        // There are no padding rows, so the channel is read without a bounds check.
        final TreeNode channel = channels.get(position);

        // Visibility is restored on each bind because the no-EPG branch hides the times and
        // progress, and a recycled row may still be in that state.
        holder.tvIcon.setVisibility(View.VISIBLE);
        holder.tvTitle.setVisibility(View.VISIBLE);
        holder.eventProgress.setVisibility(View.VISIBLE);
        holder.eventName.setVisibility(View.VISIBLE);
        holder.tvLcn.setVisibility(View.VISIBLE);
        holder.tvEpgEventStartAt.setVisibility(View.VISIBLE);
        holder.tvEpgEventEndAt.setVisibility(View.VISIBLE);
        holder.separator.setVisibility(View.VISIBLE);

        convertView.setClickable(false);
        convertView.setFocusable(false);

        // If getAttribute gives null for name, id or lcn, the toString call throws.
        holder.tvTitle.setText(channel.getAttribute("name").toString());

        final CatchupEvent epgEvent = epgEvents.get(channel.getAttribute("id").toString());

        if (epgEvent != null) {
            String event = epgEvent.getValue("title").toString();

            // A 30-character title keeps its first 25 characters plus an ellipsis, 28 in all.
            if (event.length() > 25) {
                event = event.substring(0, 25) + "...";
            }

            holder.eventName.setText(event);
            // Set before parsing, so a parse failure shows none of the previous row's values.
            holder.eventProgress.setProgress(0);
            holder.tvEpgEventStartAt.setText("...");
            holder.tvEpgEventEndAt.setText("...");

            try {
                Date startTime = isoFormat.parse(epgEvent.getValue("start_at").toString());
                Date endTime = isoFormat.parse(epgEvent.getValue("end_at").toString());
                Date actualTime = new Date(System.currentTimeMillis());

                // Progress is elapsed time over the event length: start 18:00, end 19:00 and now
                // 18:15 give 900000 / 3600000 = 0.25, shown as 25.
                long diff = actualTime.getTime() - startTime.getTime() ;
                long duration = endTime.getTime() - startTime.getTime() ;
                // A zero duration gives NaN and so 0 when diff is also 0, or Infinity and so
                // Integer.MAX_VALUE when diff is positive. ProgressBar clamps to its range, so an
                // ended event shows full and a future one empty.
                int percentage = (int) ((float) diff / (int) duration * 100);

                holder.eventProgress.setProgress(percentage);
                holder.tvEpgEventStartAt.setText(timeFormat.format(startTime));
                holder.tvEpgEventEndAt.setText(timeFormat.format(endTime));
            } catch (ParseException e) {
                // A parse failure is only logged, leaving zero progress and '...' for both times.
                e.printStackTrace();
            }

        } else {
            holder.eventName.setText(this.context.getString(R.string.epg_no_epg_data));

            // INVISIBLE keeps the space of the times and progress bar, so the row layout does not
            // shift.
            holder.tvEpgEventStartAt.setVisibility(View.INVISIBLE);
            holder.tvEpgEventEndAt.setVisibility(View.INVISIBLE);
            holder.eventProgress.setVisibility(View.INVISIBLE);
        }

        holder.tvLcn.setText(channel.getAttribute("lcn").toString());
        final String iconUrl = coverUrlResolver.getCoverUrl(channel);

        // Unlike TvAdapter no placeholder is set; only a failed load shows the no-signal drawable.
        Picasso.with(this.context).load(iconUrl)
                .resize(this.iconSize, this.iconSize)
                .error(R.drawable.snowman_no_signal)
                .into(holder.tvIcon);

        // clear the tvIcon filter
        holder.eventName.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
        // All colours and the logo filter are reset before the parental check, so a recycled row
        // that was locked does not keep the locked look.
        holder.tvEpgEventStartAt.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
        holder.tvEpgEventEndAt.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
        holder.tvLcn.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
        holder.tvTitle.setTextColor(this.context.getResources().getColor(R.color.channel_title_color));
        holder.tvIcon.setColorFilter(this.context.getResources().getColor(android.R.color.transparent));

        // Only while parental control is on and the PIN is unverified: a blocked channel gets the
        // locked label, colours and logo tint, while a channel whose current event fails the
        // rating check gets only the locked label.
        if (settings.parentalControlEnabled && !settings.pinVerified) {
            if (ratingGuard.isChannelBlocked(channel)) {
                holder.eventName.setText(this.context.getString(R.string.parental_lock_parental_locked));
                holder.eventName.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                holder.tvEpgEventStartAt.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                holder.tvEpgEventEndAt.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                holder.tvLcn.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                holder.tvTitle.setTextColor(this.context.getResources().getColor(R.color.locked_channel_title_color));
                holder.tvIcon.setColorFilter(this.context.getResources().getColor(R.color.lock_icon_color));
            } else if (epgEvent != null && !ratingGuard.isProgramAllowed(epgEvent)) {
                holder.eventName.setText(this.context.getString(R.string.parental_lock_parental_locked));
            }
        }

        // The parent must be a CustomListView, or this cast fails.
        CustomListView parentListView = (CustomListView) parent;
        if (parentListView.getCheckedItemPosition() == position) {
            // we hide the separator in the selected channel
            holder.separator.setVisibility(View.INVISIBLE);
        } else {
            // we show the separator in every other item
            holder.separator.setVisibility(View.VISIBLE);
        }

        // Every row is forced to layoutMetrics.rowHeight; the params exist because the row was
        // inflated against the parent.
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
        @Bind(R.id.event_epg_start_at)
        TextView tvEpgEventStartAt;
        @Bind(R.id.tv_event_progress)
        ProgressBar eventProgress;
        @Bind(R.id.event_epg_end_at)
        TextView tvEpgEventEndAt;
        @Bind(R.id.tv_event_name)
        TextView eventName;
        @Bind(R.id.tv_lcn)
        TextView tvLcn;
        @Bind(R.id.tv_separator)
        ImageView separator;
        int position;

        public TvChannelHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
