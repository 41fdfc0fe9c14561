/*
 * Feeds a grid of VOD cells from a TreeNode list in one of two modes, chosen by whether the first
 * item's parent is a RECOMMENDATION_NODE. getCount, getItem and getView each repeat the same mode
 * test, so all three must agree on which list a position indexes. getView fills a reused holder
 * and swaps the title and cover for a locked placeholder depending on settings and ratingGuard. It
 * also attaches any click listeners set on the adapter.
 */
package com.zalbevo.cubigo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.TreeNode;

/**
 * Grid of VOD items. When the first item's parent is a RECOMMENDATION_NODE, the items are the
 * cells. Otherwise the cells are the children of items[categoryIndex].
 */
public class CustomGridAdapter extends InjectedArrayAdapter {
    protected Context context;
    protected int layoutResId;
    protected ArrayList<TreeNode> items = new ArrayList<TreeNode>();
    protected android.view.View.OnClickListener clickListener = null;
    protected android.view.View.OnLongClickListener longClickListener = null;
    /**
     * Index into items of the category whose children fill the grid outside recommendation mode.
     */
    private int categoryIndex = 0;

    public CustomGridAdapter(Context context, int resource, ArrayList<TreeNode> objects, int categoryIndex) {
        super(context, resource, objects);

        layoutResId = resource;
        this.context = context;
        items = objects;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public int getCount() {
        int number;

        // The empty check comes first, so items.get(0) is never reached on an empty list, which
        // then yields a count of 0.
        if (!items.isEmpty() && items.get(0).getParent().getNodeType() == TreeNode.NodeType.RECOMMENDATION_NODE) {
            // Recommendation mode counts the items themselves, but still returns 0 when
            // categoryIndex is out of range for items. Example: 5 items with categoryIndex 2 give
            // 5; with categoryIndex 7 they give 0.
            if (!items.isEmpty() && categoryIndex < items.size() && categoryIndex >= 0) {
                number = items.size();
            } else
                number = 0;
        } else {
            // Example: a categoryIndex of 1 whose node has 12 children gives 12 cells.
            if (!items.isEmpty() && categoryIndex < items.size() && categoryIndex >= 0) {
                number = items.get(categoryIndex).children.size();
            } else
                number = 0;
        }

        return number;
    }

    /**
     * The item the cell at this position shows, by the same mode test as getView.
     */
    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads items.get(0) with no empty check, so it relies on being
        // asked only for positions below getCount, and there are none when items is empty.
        if (items.get(0).getParent().getNodeType() == TreeNode.NodeType.RECOMMENDATION_NODE)
            return items.get(position);
        return items.get(categoryIndex).children.get(position);
    }

    static class VodHolder {
        int position;

        @Bind(R.id.vodCover)
        ImageView cover;

        @Bind(R.id.vodTitle)
        TextView title;

        public VodHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        VodHolder vodHolder;
        TreeNode item;

        if (rowView == null) {
            // The context must be an Activity, since it is cast to one to get its inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResId, parent, false);
            vodHolder = new VodHolder(rowView);

            rowView.setTag(vodHolder);
        } else {
            vodHolder = (VodHolder) rowView.getTag();
        }

        if (items.get(0).getParent().getNodeType() == TreeNode.NodeType.RECOMMENDATION_NODE)
            item = items.get(position);
        else
            item = items.get(categoryIndex).children.get(position);

        // position is set on every call, so it stays correct after recycling.
        vodHolder.position = position;
        vodHolder.title.setText(item.getAttribute("name").toString());

        Logger.log("VOD ID:" + item.getAttribute("id").toString() + "::" + item.getAttribute("name").toString());

        // Locked content gets a placeholder title and cover
        if ((settings.parentalControlEnabled != true || settings.pinVerified != false) || ((ratingGuard.isChannelAllowed(item) == true) && ratingGuard.isChannelAllowed(item.getParent()) == true)) {
            // Reached when the lock is off or bypassed, or when both the item and its getParent()
            // report unlocked.
            vodHolder.title.setText(item.getAttribute("name").toString());
            // fit() sizes the image to the cover view's measured bounds, and the same placeholder
            // covers both loading and failure.
            Picasso.with(context).load(coverUrlResolver.getCoverUrl(item)).fit().placeholder(R.drawable.vod_placeholder).error(R.drawable.vod_placeholder).into(vodHolder.cover);
        } else {
            // Locked cells show a generic string and image, and no cover is requested for them.
            vodHolder.title.setText(context.getResources().getString(R.string.general_locked));
            vodHolder.cover.setImageResource(R.drawable.vod_locked);
        }

        // The same listener instance is attached to every cell, so it can tell cells apart only
        // through the clicked view, such as the VodHolder stored in its tag.
        if (clickListener != null)
            rowView.setOnClickListener(clickListener);

        if (longClickListener != null)
            rowView.setOnLongClickListener(longClickListener);

        return rowView;
    }

}
