/*
 * Fills a channel toast layout from a channel TreeNode and a map of current events keyed by
 * channel id. It shows the channel's name, number and logo, plus the current event's title, start
 * and end times and elapsed share. The constructor sets up the date formats, takes its
 * dependencies from the application component and binds the views. All three must finish before
 * showChannel runs. Without a current event, the time and progress views are hidden and a fallback
 * text is shown.
 */
package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.CoverUrlResolver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import unnamed.CatchupEvent;
import unnamed.TreeNode;

public class ChannelToastView {

    @Bind(R.id.tv_icon)
    ImageView tvIcon;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_epg_event_start_at)
    TextView tvEpgEventStartAt;
    @Bind(R.id.event_time)
    ProgressBar eventProgress;
    @Bind(R.id.tv_epg_event_end_at)
    TextView tvEpgEventEndAt;
    @Bind(R.id.tv_event_name)
    TextView tvEventName;
    @Bind(R.id.tv_lcn)
    TextView tvLcn;
    @Bind(R.id.separatorHmm)
    ImageView separator;
    /**
     * SimpleDateFormat is not safe for concurrent use. Each instance has its own pair, so calls on
     * one instance should come from a single thread.
     */
    private SimpleDateFormat timeFormat = null;
    private SimpleDateFormat isoFormat = null;

    AppSettings settings;

    CoverUrlResolver coverUrlResolver;

    public ChannelToastView(View itemView) {
        // Event times arrive as UTC timestamps ending in a literal Z. timeFormat keeps the
        // device's default zone, so the HH:mm texts show local time.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        timeFormat = new SimpleDateFormat("HH:mm");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Both steps must run before showChannel, which uses coverUrlResolver and the bound views.
        CubiGO.getAppComponent().inject(this);
        ButterKnife.bind(this, itemView);
    }

    public void showChannel(Context context, TreeNode node, Map<String, CatchupEvent> currentEvents) {
        // Reads the name, id and lcn attributes through toString, so the node must carry all
        // three.
        tvTitle.setText(node.getAttribute("name").toString());

        // Looks up the event by the node's id as a string, and gets null when that channel has no
        // entry.
        CatchupEvent currentEvent = currentEvents.get(node.getAttribute("id").toString());
        if (currentEvent != null) {
            String title = currentEvent.getValue("title").toString();
            // Longer titles keep their first 25 characters plus "...", so a 30-character title is
            // shown as 28 characters.
            if (title.length() > 25) {
                title = title.substring(0, 25) + "...";
            }

            tvEventName.setText(title);
            // Shown again, as a view that showed a channel without an event has them hidden.
            tvEpgEventStartAt.setVisibility(View.VISIBLE);
            tvEpgEventEndAt.setVisibility(View.VISIBLE);
            eventProgress.setVisibility(View.VISIBLE);

            Date start_at, end_at;
            try {
                start_at = isoFormat.parse(currentEvent.getValue("start_at").toString());
                end_at = isoFormat.parse(currentEvent.getValue("end_at").toString());

                // Elapsed milliseconds over total duration, in float, times 100. For an event from
                // 10:00 to 11:00 viewed at 10:15, that is 900000 / 3600000 * 100 = 25.
                int progress = (int)((float) (new Date(System.currentTimeMillis()).getTime() - start_at.getTime()) / (int)(end_at.getTime() - start_at.getTime()) * 100);
                eventProgress.setProgress(progress);
                tvEpgEventStartAt.setText(timeFormat.format(start_at));
                tvEpgEventEndAt.setText(timeFormat.format(end_at));

            } catch (ParseException e) {
                // On a parse failure, the title and visibility have already been updated, but the
                // times and progress keep the values from the previous channel shown.
                e.printStackTrace();
            }
        } else {
            tvEventName.setText(context.getString(R.string.channel_toast_no_event));
            // INVISIBLE rather than GONE keeps the views' space in the layout, so the toast does
            // not change shape between channels.
            tvEpgEventStartAt.setVisibility(View.INVISIBLE);
            tvEpgEventEndAt.setVisibility(View.INVISIBLE);
            eventProgress.setVisibility(View.INVISIBLE);
        }
        tvLcn.setText(node.getAttribute("lcn").toString());

        // Loads the logo URL from coverUrlResolver, scaled to fit the icon view, and shows the
        // channel placeholder if loading fails.
        Picasso.with(context)
                .load(coverUrlResolver.getCoverUrl(node))
                .fit()
                .error(R.drawable.channel_placeholder)
                .into(tvIcon);
    }
}
