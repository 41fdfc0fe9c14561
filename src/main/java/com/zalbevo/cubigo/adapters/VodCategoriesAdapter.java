package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.ui.TwoWayAbsListView;
import com.zalbevo.cubigo.ui.TwoWayAdapterView;
import com.zalbevo.cubigo.ui.TwoWayGridView;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.TreeNode;

/**
 * The Class VodCategoriesAdapter.
 */
public class VodCategoriesAdapter extends BaseAdapter {

	/** The categories. */
	private ArrayList<TreeNode> categories;
	
	/** The grid adapters. */
	private HashMap<Integer, CustomGridAdapter> gridAdapters = new HashMap<Integer, CustomGridAdapter>();
	
	/** The context. */
	private Context context;
	
	/** The scroll listener. */
	private TwoWayAbsListView.OnScrollStateListener scrollListener;
    
    /** The list of categories for which items are being loaded */
    private Set<Integer> loadingIds = new HashSet<Integer>();
    
    /** The listener for on items click */
    private TwoWayAdapterView.OnItemClickListener itemClickListener;
    
	/**
	 * The Class Holder.
	 */
	static class Holder {
        
        /** The position. */
        int position;
        
        /** The items count */
        @Bind(R.id.tvItemsCount) 
        TextView itemsCount;
        
		/** The two way grid view. */
        @Bind(R.id.vod_horizontal_grid_view) 
        TwoWayGridView twoWayGridView;
        
        /** The category label. */
        @Bind(R.id.vod_category_label)
        TextView categoryLabel;
        
        /** The progress spinner */
        @Bind(R.id.vod_category_progress)  
        ProgressBar progressSpinner;
        
        /** 
         * Construct a new VodCategoryAdapter holder.
         */
        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
	}
	 
	/**
	 * Instantiates a new vod categories adapter.
	 *
	 * @param activityContext the activity the rows are inflated in
	 * @param categoryList the categories, one per row
	 * @param listener the param scroll listener
	 * @param itemClickListener the listener for item clicks
	 */
	public VodCategoriesAdapter(Context activityContext, ArrayList<TreeNode> categoryList, 
	        TwoWayAbsListView.OnScrollStateListener listener, TwoWayAdapterView.OnItemClickListener itemClickListener) {
		// The list is kept by reference, so changes to it show after notifyDataSetChanged.
		categories = categoryList;
		context = activityContext;
		scrollListener = listener;
	    this.itemClickListener = itemClickListener;
	}
	
	/**
     * Starts showing the progress spinner for the given category
     */    
    public void startLoading(Integer id) {
        // Adding an id that is already present changes nothing. notifyDataSetChanged redraws every
        // row so the spinner appears.
        loadingIds.add(id);
        notifyDataSetChanged();
    }
    

    /**
     * Stops showing the progress spinner for the given category
     */
    public void stopLoading(Integer id) {
        // Removing an id that is not in the set does nothing, but the rows are still redrawn.
        loadingIds.remove(id);
        notifyDataSetChanged();
    }
    
    /**
     * Returns whether the items of the given category are still loading
     */
    public boolean isLoading(Integer id) {
        return loadingIds.contains(id);
    }
    
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return categories.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int rowPosition) {
		// Always returns null; row data is read straight from the category list.
		return null;
	}
	

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not stay with a category when the list
        // changes.
        return position;
    }
	

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int rowPosition, View categoryRow, ViewGroup listParent) {
		Holder holder;
		// Grid adapters are cached by row position, not by category id, and each is built once
		// with its position. If the list is reordered, a cached adapter stays tied to its original
		// position.
		CustomGridAdapter adapter = gridAdapters.get(rowPosition);

		// Only positions inside the category list get a grid adapter.
		if (adapter == null && categories.size()>rowPosition)
		{
			adapter = new CustomGridAdapter(context,R.layout.vod_grid_item, categories, rowPosition);
			gridAdapters.put(rowPosition, adapter);
		}

		// A row view is inflated only when none is passed in; otherwise the holder stored in its
		// tag is reused. holder.position records the position the row was first built for and is
		// not updated on reuse.
		if (categoryRow == null) {
			categoryRow = LayoutInflater.from(context).inflate(R.layout.vod_category_item, listParent, false);
			holder = new Holder(categoryRow);
			holder.position = rowPosition;
            categoryRow.setTag(holder);
		} else 
			holder = (Holder)categoryRow.getTag();
		
		// The grid's adapter is replaced only when it differs from the cached one for this
		// position. A recycled row showing the same category therefore keeps its adapter
		// untouched.
		if (holder.twoWayGridView.getAdapter() == null){
			holder.twoWayGridView.setAdapter(gridAdapters.get(rowPosition));
		} else {
			adapter = gridAdapters.get(rowPosition);
			if (holder.twoWayGridView.getAdapter() != adapter)
		    {
				holder.twoWayGridView.setAdapter(gridAdapters.get(rowPosition));
		    }
		} 
		
        // Every row shares the same scroll and click listeners, so the grid's tag, set to the row
        // position, is what tells the rows apart.
        holder.twoWayGridView.setTag(rowPosition);
        holder.twoWayGridView.setOnScrollListener(scrollListener);
        holder.twoWayGridView.setOnItemClickListener(itemClickListener);
        holder.categoryLabel.setText(ContentHelper.getFieldOrDefault(categories.get(rowPosition), "name"));
        
        
        // A count below 1 hides the label with INVISIBLE rather than GONE, so it keeps its space
        // in the row layout.
        if(categories.get(rowPosition).getTotal() < 1) {
        	holder.itemsCount.setVisibility(View.INVISIBLE);	        	
        } else {
        	holder.itemsCount.setVisibility(View.VISIBLE);
        	holder.itemsCount.setText(context.getString(R.string.vod_items_count)+" "+String.valueOf(categories.get(rowPosition).getTotal()));
        }
        
        // The spinner is keyed by category id, not row position. startLoading and stopLoading must
        // be given the same id that getId() returns.
        holder.progressSpinner.setVisibility(loadingIds.contains(categories.get(rowPosition).getId()) ? View.VISIBLE : View.INVISIBLE);
        return categoryRow;
	}
}
