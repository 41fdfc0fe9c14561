/*
 * Renders application information rows, where the value of each item's getCount chooses the header
 * and label text. A count of 9 shows the version header with a fixed text, and a count of 10 shows
 * the licences header and text from resources. The holder is recycled through the view's tag.
 * Every row is then forced to the height in the public itemHeight.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.ApplicationInfoItem;

import java.util.ArrayList;

public class SettingsDetailsApplicationInfoAdapter extends InjectedArrayAdapter
{
	private int itemLayoutRes;
    private Context context;
    private ArrayList<ApplicationInfoItem> items = null;
    
    /**
     * Applied to every row without a check, so it must be set before rows are bound. A value of 0
     * gives rows of zero height.
     */
    public int itemHeight;
    
	public SettingsDetailsApplicationInfoAdapter(Context context,
			int itemLayout, ArrayList<ApplicationInfoItem> items) {
		super(context, itemLayout, items);
		this.itemLayoutRes = itemLayout;
        this.context = context;
        this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the recycling logic, so the position must lie within items.
		ApplicationInfoItem item = this.items.get(position);
	    
        View view = convertView;
        SettingsDetailsHolder holder = null;
        
        // try to get view from cache otherwise create new one
        if (view == null) {
        	LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(this.itemLayoutRes, parent, false);
            holder = new SettingsDetailsHolder(view);
            holder.position = position;
            view.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (SettingsDetailsHolder) view.getTag();
        }
        
        // Any count other than 9 or 10 leaves both labels untouched.
        switch(item.getCount())
        {
        	case 9:
        	{
        		holder.sectionHeader.setText(R.string.settings_version_header);
        		// A literal string rather than a string resource, so it does not change with the
        		// locale.
        		holder.mainLabel.setText("1.9.2");
        	}
        	break;
        	
        	case 10:
        	{
        		holder.sectionHeader.setText(R.string.settings_licences_header);
        		holder.mainLabel.setText(R.string.settings_licences_text);
        	}
        	break;
        }
        
        // Unlike SettingsAdapter, there is no check that the height is greater than zero, so the
        // value applies as it stands.
        ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = this.itemHeight;
		view.setLayoutParams(params);
    	
    	return view;
	}

	static class SettingsDetailsHolder
    {
        int position;
        
        @Bind(R.id.mainLabel)
        TextView mainLabel;
        
        @Bind(R.id.sectionHeader)
        TextView sectionHeader;

        public SettingsDetailsHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
