/*
 * Animates expanding and collapsing of list rows whose states sit in items. toggleItem picks start
 * and end heights from the tapped item's state. When opening an item, it first animates every
 * other open item closed. Each animation resizes the row through its layout params over 128 ms and
 * flips the item's expanded flag when it ends. After an opening, it asks the adapter to refresh.
 */
package com.zalbevo.cubigo.misc;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ListExpandController{

    /**
     * Must hold only ExpandableItemState objects, because collapseExpandedItems and toggleItem
     * cast its elements to that type without checking.
     */
    private ArrayList<?> items;
    private ArrayAdapter<?> adapter;

    public ListExpandController(ArrayList<?> items, ArrayAdapter<?> adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    private void animateHeight(final ExpandableItemState item, final int startHeight, final int endHeight){
        HeightAnimation animation = new HeightAnimation(item, 0, startHeight, 0, endHeight, 128);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // On a shrink, the holder switches to its collapsed visibility before the height
                // starts falling; growth changes no visibility here.
                if(endHeight < startHeight) //manual hide
                    item.getHolder().applyExpanded(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This flips the flag rather than setting it, so each finished animation must
                // match exactly one change of state.
                item.setExpanded(!item.isExpanded());
                item.setCurrentHeight(endHeight);

                // Refreshing the adapter after growth makes the list rebuild its row views once
                // the expanded height is reached.
                if(endHeight > startHeight) //manual show
                    getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        item.getHolder().getViewWrap().startAnimation(animation);
    }

    class HeightAnimation extends Animation {

        private float startHeight;
        private float endHeight;
        private float startWidth;
        private float endWidth;
        private View itemView;
        private ExpandableItemState item;

        public HeightAnimation(ExpandableItemState item, float startWidth, float startHeight, float endWidth, float endHeight, int duration) {
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            this.startWidth = startWidth;
            this.endWidth = endWidth;
            this.itemView = item.getHolder().getViewWrap();
            this.item = item;
            setDuration(duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The height is linear in interpolatedTime: going from 80 to 240, the value at 0.5 is
            // 80 + 160 × 0.5 = 160.
            float height = startHeight + (endHeight - startHeight) * interpolatedTime;
            float width = startWidth + (endWidth - startWidth) * interpolatedTime;
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) itemView.getLayoutParams();
            params.height = (int) height;
            params.width = (int) width;

            // Each frame sets a fresh LayoutParams with MATCH_PARENT width and the interpolated
            // height, so only the height of the row actually changes; setLayoutParams requests a
            // new layout.
            this.item.getHolder().getViewWrap().setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, params.height));
        }
    }

    private void collapseExpandedItems() {
        for(ExpandableItemState item : (ArrayList<ExpandableItemState>)items){
            if(item.isExpanded()){
                animateHeight(item, item.getExpandedHeight(), item.getCollapsedHeight());
            }
        }
    }

    public ArrayAdapter<?> getAdapter(){
        return this.adapter;
    }

    public void toggleItem(View view, int index)
    {
        final ExpandableItemState item = ((ExpandableItemState)items.get(index));
        // The caller's view replaces the holder's viewWrap, so this animation targets the view the
        // caller passes in rather than the one bound earlier.
        item.getHolder().setViewWrap(view);

        int startHeight;
        int endHeight;

        if(item.isExpanded()){
            startHeight = item.getExpandedHeight();
            endHeight = item.getCollapsedHeight();
        }
        else {
            startHeight = item.getCollapsedHeight();
            endHeight = item.getExpandedHeight();

            // The tapped item is closed in this branch, so the loop only animates the others.
            collapseExpandedItems();
        }

        animateHeight(item, startHeight, endHeight);
    }
}
