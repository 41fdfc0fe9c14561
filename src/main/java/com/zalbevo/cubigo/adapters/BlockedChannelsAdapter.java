/*
 * Turns a list of TreeNode channels into rows with a logo, name, channel number and a check image.
 * getView reuses a row's holder through its tag and marks the ListView item checked from
 * ratingGuard.selectedChannelIds. It then picks the check image from that checked state, so the
 * two steps must stay in that order. The logo size comes from layout params read once from the
 * first inflated row.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

import java.util.ArrayList;

import com.squareup.picasso.Picasso;

import unnamed.TreeNode;

/**
 * List adapter for TreeNode channels. A row is shown checked when the channel's id, turned into
 * a string, is in the dialog's working set ratingGuard.selectedChannelIds.
 */
public class BlockedChannelsAdapter extends InjectedArrayAdapter {
    private Context context;
    private int layoutResId;
    private ArrayList<TreeNode> channels = null;
    /**
     * Layout params of the first inflated row's banner view, kept and reused as the Picasso resize
     * target for every row.
     */
    private RelativeLayout.LayoutParams iconLayoutParams = null;

    public BlockedChannelsAdapter(Context context, int resource, ArrayList<TreeNode> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        this.context = context;
        channels = objects;
    }

    static class BlockedChannelHolder {
        int position;

        @Bind(R.id.channel_banner)
        ImageView tvIcon;

        @Bind(R.id.tvTitle)
        TextView tvTitle;

        @Bind(R.id.tvLcn)
        TextView tvLcn;

        @Bind(R.id.scheduleNpvrIndicator)
        ImageView channelCheckbox;

        public BlockedChannelHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The parent must be a ListView, since it is cast to one to set and read the checked state.
     */
    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        final BlockedChannelHolder channelHolder;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(layoutResId, parent, false);
            channelHolder = new BlockedChannelHolder(rowView);
            // position is stored only when the row is first created, so on a recycled row it keeps
            // the position the row was inflated for.
            channelHolder.position = position;

            rowView.setTag(channelHolder);

            if (iconLayoutParams == null)
                iconLayoutParams = (RelativeLayout.LayoutParams) rowView.findViewById(R.id.channel_banner).getLayoutParams();
        } else {
            channelHolder = (BlockedChannelHolder) rowView.getTag();
        }

        TreeNode channel = channels.get(position);

        ((ListView) parent).setItemChecked(position, ratingGuard.selectedChannelIds.contains(String.valueOf(channel.getId())));

        channelHolder.tvTitle.setText(channel.getAttribute("name").toString());
        channelHolder.tvLcn.setText(channel.getAttribute("lcn").toString());
        channelHolder.channelCheckbox.setImageResource(((ListView) parent).isItemChecked(position) ? R.drawable.twopanel_checkbox_on : R.drawable.twopanel_checkbox_off);

        // The placeholder shows while loading and on error. The resize reads the cached banner
        // params, which were set on the first inflation before any call reached this line.
        Picasso.with(context).load(coverUrlResolver.getCoverUrl(channel)).resize(iconLayoutParams.width, iconLayoutParams.height).placeholder(R.drawable.channel_placeholder).error(R.drawable.channel_placeholder).into(channelHolder.tvIcon);

        return rowView;
    }
}
