/*
 * Renders MenuEntry search results in the layout chosen by displayMode: the title alone, the title
 * with its year, or the title plus a line joining three details. Each bind first recomputes the
 * rows' minimum heights by multiplying a base height by scale, and uses the year variants when
 * yearShown is set. The row holder is recycled through the view's tag.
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
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.misc.MenuEntry;

import java.util.ArrayList;

public class SearchAdapter extends InjectedArrayAdapter
{
    /**
     * getView reads context, itemLayoutRes and results, which this constructor leaves unset, so
     * they must be assigned before the list asks for rows.
     */
    protected SearchAdapter() {
		super(null, 0, null);
	}

	/** Nothing else sets it: DETAILED, the mode the main screen uses. */
	private MainActivity.DisplayMode displayMode = MainActivity.DisplayMode.DETAILED;
    /**
     * Chooses which pair of base heights getView multiplies by scale.
     */
    private boolean yearShown = false;
    
    /**
     * The two Px fields hold the most recently computed heights and are overwritten on every
     * getView call.
     */
    int itemLayoutRes, basicHeightPx, detailedHeightPx;
    int basicHeight, detailedHeight, basicYearHeight, detailedYearHeight;
    float scale;
    Context context;
    ArrayList<MenuEntry> results;
    String basicText, detailedText;
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
        SearchResultsItemHolder holder = null;
        
        // try to get view from cache otherwise create new one
        if (view == null) {
        	LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(this.itemLayoutRes, parent, false);
            holder = new SearchResultsItemHolder(view);
            holder.position = position;
            view.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (SearchResultsItemHolder) view.getTag();
        }

        //get entry
        MenuEntry entry = results.get(position);
        
        // set height according to resolution
        if(yearShown)
        {
        	// The int cast truncates. For example, basicYearHeight 50 with scale 1.33 gives 66.5,
        	// which becomes 66 px.
        	basicHeightPx = (int) (basicYearHeight * scale);
        	detailedHeightPx = (int) (detailedYearHeight * scale);
        }
        else
        {
        	basicHeightPx = (int) (basicHeight * scale);
        	detailedHeightPx = (int) (detailedHeight * scale);
        }
        
        // set text
        switch(this.displayMode)
        {
        	case BASIC:
        	{
        		// A minimum height rather than a fixed one, so longer text can still make the row
        		// taller.
        		view.setMinimumHeight(basicHeightPx);
        		
        		basicText = entry.getTitle();
        		
        		holder.searchResultBasic.setText(basicText);
        		// INVISIBLE keeps the detail line's space, so the title sits in the same place in
        		// every mode.
        		holder.searchResultDetailed.setVisibility(View.INVISIBLE);
        	}
        	break;
        	
        	case BASIC_WITH_YEAR:
        	{
        		view.setMinimumHeight(basicHeightPx);
        		
        		// The result has the form "Title (year)". String concatenation renders a null year
        		// as "null".
        		basicText = entry.getTitle() + " (" + entry.getYear() + ")";
        		
        		holder.searchResultBasic.setText(basicText);
        		holder.searchResultDetailed.setVisibility(View.INVISIBLE);
        	}
        	break;
        	
        	case DETAILED:
    		{
        		view.setMinimumHeight(detailedHeightPx);
        		
        		basicText = entry.getTitle();
        		// The three details are joined with ", ", and string concatenation turns any null
        		// detail into "null".
        		detailedText = entry.getFirstDetail() + ", " + entry.getSecondDetail() + ", " + entry.getThirdDetail();

        		holder.searchResultBasic.setText(basicText);
        		holder.searchResultDetailed.setText(detailedText);
    		}
        	break;
        	
        	// Any other mode leaves the row's text and height exactly as they were.
        	default:
        	break;
        }
        
        return view;
	}

	static class SearchResultsItemHolder
    {
        int position;
        
        @Bind(R.id.searchResultBasic)
        TextView searchResultBasic;
        
        @Bind(R.id.searchResultDetailed)
        TextView searchResultDetailed;
        
        public SearchResultsItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
