// Stand-in for TwoWayAbsListView of the TwoWayGridView library (jess-anders), which is not served.
// Shows the adapter's views in one horizontal row, rebuilds them when the data changes, dispatches
// cell clicks to the item click listener and reports onScroll after each layout and scroll.
package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Builds a cell for every adapter position in one horizontal row that is never recycled, whereas
 * the library's list view, like Android's AbsListView, lays out only the cells that fit and reuses
 * scrapped ones; this stub also never calls onScrollStateChanged and only reports onScroll after
 * each layout or scroll change.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private LinearLayout mRow;
    private OnScrollStateListener mOnScrollListener;
    private boolean mObserving;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    private View.OnClickListener mCellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mRow.indexOfChild(v);
            if (mOnItemClickListener != null && mAdapter != null && position >= 0) {
                mOnItemClickListener.onItemClick(TwoWayAbsListView.this, v, position, mAdapter.getItemId(position));
            }
        }
    };

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mObserving) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObserving = false;
        }
        mAdapter = adapter;
        if (mAdapter != null && isAttachedToWindow()) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mObserving = true;
        }
        mRow.removeAllViews();
        scrollTo(0, 0);
        fillRow();
    }

    public void setOnScrollListener(OnScrollStateListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Asks the adapter for every cell again, handing back the cell that held each position.
     */
    private void fillRow() {
        ArrayList<View> oldCells = new ArrayList<View>();
        for (int i = 0; i < mRow.getChildCount(); i++) {
            oldCells.add(mRow.getChildAt(i));
        }
        mRow.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View cell = mAdapter.getView(i, i < oldCells.size() ? oldCells.get(i) : null, mRow);
            cell.setOnClickListener(mCellClickListener);
            mRow.addView(cell);
        }
    }

    private void reportScroll() {
        if (mOnScrollListener == null) {
            return;
        }
        int first = -1;
        int visible = 0;
        int left = getScrollX();
        int right = left + getWidth();
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View cell = mRow.getChildAt(i);
            if (cell.getRight() > left && cell.getLeft() < right) {
                if (first == -1) {
                    first = i;
                }
                visible++;
            }
        }
        mOnScrollListener.onScroll(this, first == -1 ? 0 : first, visible, mAdapter == null ? 0 : mAdapter.getCount());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter != null && !mObserving) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mObserving = true;
            fillRow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdapter != null && mObserving) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mObserving = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    public interface OnScrollStateListener {
        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

        void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
