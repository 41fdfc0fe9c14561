/*
 * Per-row expand state that ListExpandController reads and updates. The heights drive its
 * animations, and the holder supplies the view to animate and the visibility switch.
 */
package com.zalbevo.cubigo.misc;

public class ExpandableItemState {

        private ExpandableListViewHolder holder;

        /**
         * Pixel heights: collapsed and expanded are the animation endpoints, and current is the
         * height the last finished animation reached.
         */
        private int collapsedHeight;
        private int expandedHeight;
        private int currentHeight;

        private boolean expanded;

        public void setCurrentHeight(int currentHeight) {
            this.currentHeight = currentHeight;
        }

        /**
         * Puts the row straight into its settled state. For example, initHeights(80, 240, true)
         * gives current 240 and expanded true, while passing selected false gives current 80.
         */
        public void initHeights(int collapsedHeight, int cachedExpandedHeight, boolean selected) {
            this.collapsedHeight = collapsedHeight;

            this.currentHeight = selected ? cachedExpandedHeight : collapsedHeight;
            this.expandedHeight = cachedExpandedHeight;

            this.expanded = selected;
        }

        public void setHolder(ExpandableListViewHolder holder)
        {
            this.holder = holder;
        }

        public void setExpanded(boolean expanded)
        {
            this.expanded = expanded;
        }

        public void setExpandedHeight(int expandedHeight)
        {
            this.expandedHeight = expandedHeight;
        }

        public int getCollapsedHeight()
        {
            return collapsedHeight;
        }

        public int getCurrentHeight()
        {
            return currentHeight;
        }

        public int getExpandedHeight()
        {
            return expandedHeight;
        }

        public boolean isExpanded()
        {
            return expanded;
        }

        public ExpandableListViewHolder getHolder()
        {
            return holder;
        }
}
