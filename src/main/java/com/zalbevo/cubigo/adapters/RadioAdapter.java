/*
 * Supplies the rows of a radio channel list, where each channel is a TreeNode whose "name" and
 * "id" attributes fill a row. getView inflates a row or reuses one, binds its views through
 * RadioChannelHolder and loads the logo with Picasso. It wires the info button to the MainActivity
 * host, the play button to the inherited productPlayer and the favourite toggle to the inherited
 * favouritesCache. Positions past the end of the channel list get blank rows that take taps
 * themselves. The row the CustomListView has checked shows an overlay, and setItems swaps the list
 * and redraws.
 */
package com.zalbevo.cubigo.adapters;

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
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.ui.CustomListView;

import com.squareup.picasso.Picasso;

import unnamed.TreeNode;

public class RadioAdapter extends InjectedArrayAdapter
{
    private int itemLayoutRes;
    private android.content.Context context;
    private java.util.ArrayList<TreeNode> items = null;
    /**
     * Shared by all rows: it is set when a row is inflated, and every later bind reuses it for the
     * Picasso resize.
     */
    private int iconSize;
    private android.widget.RelativeLayout.LayoutParams iconLayoutParams = null;
    /**
     * Row height in pixels. A value of zero or less keeps the layout's own height (see the end of
     * getView).
     */
    private int itemHeight;
    /**
     * Attached to the info, play and favourite buttons of every bound channel row.
     */
    private View.OnTouchListener touchListener;
    
    /**
     * Keeps its own references to the context, layout id and list, because getCount and getView
     * read these fields.
     */
    public RadioAdapter(android.content.Context context, int layoutId, java.util.ArrayList<TreeNode> items, int itemHeight,
    		View.OnTouchListener touchListener)
    {
        super(context, layoutId, items);
        this.itemLayoutRes = layoutId;
        this.context = context;
        this.items = items;
        this.itemHeight = itemHeight;
        this.touchListener = touchListener;
    }
    
    /**
     * getCount and getView read this field, so notifyDataSetChanged redraws the rows from the new
     * list.
     */
    public void setItems(java.util.ArrayList<TreeNode> items)
    {
    	this.items = items;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
    	// Reports at least layoutMetrics.columnCount rows so a short list still fills the screen. For
    	// example, 3 channels with columnCount 8 gives 8 rows, and positions 3 to 7 are drawn blank.
    	// An empty list yields only blank rows.
    	return Math.max(this.items.size(), layoutMetrics.columnCount);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RadioChannelHolder holder = null;
        
        // try to get view from cache otherwise create new one
        if (view == null) {
        	LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(this.itemLayoutRes, parent, false);
            holder = new RadioChannelHolder(view);
            // icon fills the row height minus a margin on each side
            iconSize = itemHeight - (int)this.context.getResources().getDimension
            		(R.dimen.list_view_icon_top_margin) * 2;
            
            // set icon size
            ViewGroup.LayoutParams iconParams = holder.radioIcon.getLayoutParams();
			// The (int) cast truncates the margin before it is doubled. For example, itemHeight
			// 120 with a 10.5 margin gives 120 - 10 * 2 = 100, so the icon is 100 by 100.
			iconParams.height = iconSize;
			iconParams.width = iconSize;
			holder.radioIcon.setLayoutParams(iconParams);
			
            holder.position = position;
            view.setTag(holder);
            
            // retain layout params for icons
            if(this.iconLayoutParams == null)
            {
            	this.iconLayoutParams = (RelativeLayout.LayoutParams)view.
            			findViewById(R.id.radioIcon).getLayoutParams();
            }
        } else {
            // get holder back...much faster than inflate
            holder = (RadioChannelHolder) view.getTag();
        }
        
        // Positions below the list size show a channel, and higher positions fall through to the
        // blank filler branch.
        if(position < this.items.size())
        {
	        // get radio channel
        	TreeNode radio = items.get(position);
	       
	        // show all item views
	        holder.radioIcon.setVisibility(View.VISIBLE);
	        holder.radioName.setVisibility(View.VISIBLE);
	        holder.radioInfo.setVisibility(View.VISIBLE);
	        holder.radioPlay.setVisibility(View.VISIBLE);
	        holder.radioFavorites.setVisibility(View.VISIBLE);
	        holder.separator.setVisibility(View.VISIBLE);
	        // A row that is not clickable leaves taps to the ListView's item handling and to its
	        // own buttons. Filler rows later set this to true so that they consume the tap
	        // themselves.
	        view.setClickable(false);
	        view.setFocusable(false);
	        	
	        // set name
	        holder.radioName.setText(radio.getAttribute("name").toString());
	        
	        //set icon
	        Picasso.with(context)
		        .load(coverUrlResolver.getCoverUrl(radio))
		        .resize(iconSize, iconSize)
		        .placeholder(R.drawable.no_logo).error(R.drawable.no_logo)
		        .into(holder.radioIcon);

	        // The click handler casts the adapter's context to MainActivity, so the adapter must
	        // be created with that activity as its context.
	        holder.radioInfo.setOnTouchListener(touchListener);
	        holder.radioInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) RadioAdapter.this.getContext()).showRadioDetailsAndRefresh(radio);
				}
			});
	        
	        holder.radioPlay.setOnTouchListener(touchListener);
	        holder.radioPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hands the channel captured at bind time to the inherited productPlayer.
					productPlayer.play(radio);
				}
			});
	        
	        // Read once per bind for the toggle. The click handler reads the favourites again, so a
	        // second tap before the row is bound again reverses the first.
	        final boolean isFavoriteSnapshot = this.favouritesCache.getRadioMap().get(radio
	        		.getAttribute("id").toString()) != null;
	        
	        holder.radioFavorites.setOnTouchListener(touchListener);
	        holder.radioFavorites.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the position that setTag stores at each bind. The handler
					// indexes items when the click happens, so it uses whatever list the field
					// holds at that moment.
					Integer index = (Integer)v.getTag();
					
					// remove it if it was a favorite, otherwise add it
			        if(RadioAdapter.this.favouritesCache.getRadioMap().get(items.get(index)
			        		.getAttribute("id").toString()) != null)
			        {
			        	// Lookup uses the id's string form, but add and remove cast the id
			        	// attribute to Integer, so the attribute must be an Integer or the cast
			        	// throws.
			        	RadioAdapter.this.favouritesCache.removeRadioFavourite((Integer) items.get
			        			(index).getAttribute("id"));
					}
	    			else
	    			{
	    				RadioAdapter.this.favouritesCache.addRadioFavourite((Integer) items.get
	    						(index).getAttribute("id"));
	    			}
				}
			});
	        // setChecked does not fire the click listener, so restoring the state here does not
	        // toggle the favourite.
	        holder.radioFavorites.setChecked(isFavoriteSnapshot);
	        holder.radioFavorites.setTag(position);
	        
	        // check if list item is selected
	        CustomListView listView = (CustomListView)parent;
	        // The parent must be a CustomListView or the cast above throws. The checked row shows
	        // the right-hand overlay and hides its separator.
	        if(listView.getCheckedItemPosition() == position)
	        {
	        	view.findViewById(R.id.overlayRight).setVisibility(View.VISIBLE);
	        	holder.separator.setVisibility(View.INVISIBLE);
	        	// The info button is removed only on tablets. The VISIBLE call earlier in this
	        	// bind brings it back when the row is later bound unchecked.
	        	if(layoutMetrics.isTablet)
	        		view.findViewById(R.id.radioInfo).setVisibility(View.GONE);
			}
			else
			{
				view.findViewById(R.id.overlayRight).setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
			}
        }
        else
        {
	        // INVISIBLE rather than GONE, so a filler row keeps the same layout and height as a
	        // channel row.
	        holder.radioIcon.setVisibility(View.INVISIBLE);
	        holder.radioName.setVisibility(View.INVISIBLE);
	        holder.radioInfo.setVisibility(View.INVISIBLE);
	        holder.radioPlay.setVisibility(View.INVISIBLE);
	        holder.radioFavorites.setVisibility(View.INVISIBLE);
	        holder.separator.setVisibility(View.INVISIBLE);
	        view.findViewById(R.id.overlayRight).setVisibility(View.GONE);
	        view.setClickable(true);
	        view.setFocusable(true);
        }
        
        // The row was inflated with its parent, so it has layout params to adjust here.
        if(this.itemHeight > 0)
        {
        	ViewGroup.LayoutParams params = view.getLayoutParams();
    		params.height = this.itemHeight;
    		view.setLayoutParams(params);
        }
        
        return view;
    }
    
    // typesafe view holder
    static class RadioChannelHolder
    {
        int position;
        
        @Bind(R.id.radioIcon) ImageView radioIcon;
        @Bind(R.id.radioName) TextView radioName;
        @Bind(R.id.radioInfo) Button radioInfo;
        @Bind(R.id.radioPlay) Button radioPlay;
        @Bind(R.id.radioFavorites) ToggleButton radioFavorites;
        @Bind(R.id.separator) ImageView separator;
        
        public RadioChannelHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
