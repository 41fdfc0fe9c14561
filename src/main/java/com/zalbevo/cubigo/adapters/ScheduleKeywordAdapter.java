/*
 * Renders channel rows for a ListView with checkable items. Each row shows a channel's "name" and
 * "lcn" attributes as text, a checkbox image matching the list's checked state for that position,
 * and a logo loaded with Picasso. Rows are recycled through a ScheduleKeywordChannelHolder kept as
 * the view's tag. Every logo is sized from the icon layout params of the first inflated row.
 */
package com.zalbevo.cubigo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.zalbevo.cubigo.R;

import unnamed.TreeNode;

public class ScheduleKeywordAdapter extends InjectedArrayAdapter
{
	private int itemLayoutRes;
    private android.content.Context context;
    private java.util.ArrayList<TreeNode> items = null;
    /**
     * Captured once from the first inflated row's icon, then used as the Picasso target size for
     * every row, which assumes all rows share one layout.
     */
    private android.widget.RelativeLayout.LayoutParams iconLayoutParams = null;

    public ScheduleKeywordAdapter(android.content.Context context, int layoutId, java.util.ArrayList<TreeNode> items)
    {
        super(context, layoutId, items);
        this.itemLayoutRes = layoutId;
        this.context = context;
        this.items = items;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ScheduleKeywordChannelHolder holder = null;
        
        // try to get view from cache otherwise create new one
        if (view == null) {
        	LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(this.itemLayoutRes, parent, false);
            holder = new ScheduleKeywordChannelHolder(view);
            holder.position = position;
            view.setTag(holder);
            
            // retain layout params for icons
            if(this.iconLayoutParams == null)
            {
            	// The cast requires the icon to sit in a RelativeLayout, otherwise it throws
            	// ClassCastException.
            	this.iconLayoutParams = (RelativeLayout.LayoutParams)view.
            			findViewById(R.id.tvIcon).getLayoutParams();
            }
        } else {
            // get holder back...much faster than inflate
            holder = (ScheduleKeywordChannelHolder) view.getTag();
        }

        // get channel
        TreeNode channel = items.get(position);
        
        holder.tvTitle.setText(channel.getAttribute("name").toString());
        holder.tvLcn.setText(channel.getAttribute("lcn").toString());
        
        // set checkbox
        android.widget.ListView listView = (android.widget.ListView)parent;
        // The checkbox is an image chosen from isItemChecked, so it changes only when getView runs
        // for this row again. The parent must be a ListView for the cast to succeed.
        holder.channelCheckbox.setImageResource(listView.isItemChecked(position) ?
        		R.drawable.twopanel_checkbox_on : R.drawable.twopanel_checkbox_off);
        
        //set icon
        Picasso.with(context)
	        .load(coverUrlResolver.getCoverUrl(channel))
	        .resize(this.iconLayoutParams.width, this.iconLayoutParams.height)
	        .placeholder(R.drawable.channel_placeholder)
	        .error(R.drawable.channel_placeholder)
	        .into(holder.tvIcon);
        
        return view;
    }
    
    // typesafe view holder
    static class ScheduleKeywordChannelHolder
    {
        int position;
        
        @Bind(R.id.tvIcon) ImageView tvIcon;
        @Bind(R.id.tvTitle) TextView tvTitle;
        @Bind(R.id.tvLcn) TextView tvLcn;
        @Bind(R.id.channelCheckbox) ImageView channelCheckbox;
        
        public ScheduleKeywordChannelHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
