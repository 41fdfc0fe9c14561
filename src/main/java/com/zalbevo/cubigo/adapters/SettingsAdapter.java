/*
 * Renders a list of SettingsGroup rows, each with a title and an icon. Groups whose code is 4
 * become blank rows that take taps themselves, so the list's item click does not fire for them.
 * The holder is recycled through the view's tag, and a caller can force a fixed row height through
 * the public itemHeight.
 */
package com.zalbevo.cubigo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.SettingsGroup;

public class SettingsAdapter extends InjectedArrayAdapter
{
	private int itemLayoutRes;
    private android.content.Context context;
    private java.util.ArrayList<SettingsGroup> groups = null;
    
    /**
     * Set by the caller. A value of zero or less keeps the row layout's own height.
     */
    public int itemHeight;

    public SettingsAdapter(android.content.Context context, int layoutId, java.util.ArrayList<SettingsGroup> groups)
    {
        super(context, layoutId, groups);
        this.itemLayoutRes = layoutId;
        this.context = context;
        this.groups = groups;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The group is read before the recycling logic, so the position must lie within groups.
    	SettingsGroup group = this.groups.get(position);

        View view = convertView;
        SettingsGroupHolder holder = null;
        
        // try to get view from cache otherwise create new one
        if (view == null) {
        	LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(this.itemLayoutRes, parent, false);
            holder = new SettingsGroupHolder(view);
            holder.position = position;
            view.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (SettingsGroupHolder) view.getTag();
        }
        
        // groups of code 4 are shown as empty rows
        if(group.getCode() != 4)
        {
	        holder.settingsGroupName.setText(group.getTitle());
	        
	        // The value of getSize is passed as a drawable resource id, so it must hold a valid
	        // R.drawable id.
	        holder.settingsGroupIcon.setImageResource(group.getSize());
	        // A row that is not clickable lets the ListView handle the tap. The blank branch sets
	        // it back to true so that the row consumes taps.
	        view.setClickable(false);
	        view.setFocusable(false);
	        holder.settingsGroupName.setVisibility(View.VISIBLE);
	        holder.settingsGroupIcon.setVisibility(View.VISIBLE);
        }
        else
        {
        	// INVISIBLE rather than GONE, so a blank row keeps the same height as a normal row.
        	holder.settingsGroupName.setVisibility(View.INVISIBLE);
	        holder.settingsGroupIcon.setVisibility(View.INVISIBLE);
	        view.setClickable(true);
	        view.setFocusable(true);
        }

		if(this.itemHeight > 0)
		{
			// The row was inflated with its parent, so getLayoutParams returns params that can be
			// changed.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = this.itemHeight;
			view.setLayoutParams(params);
		}
    	
    	return view;
    }
   
    // typesafe view holder
    static class SettingsGroupHolder
    {
        int position;
        
        @Bind(R.id.settingsGroupName)
        TextView settingsGroupName;
        
        @Bind(R.id.settingsGroupIcon)
        ImageView settingsGroupIcon;
        
        public SettingsGroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
