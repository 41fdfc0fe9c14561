/*
 * Shows category maps as rows with a name, a selection mark and an item count in parentheses.
 * getView reuses holders through the row tag. It marks a row selected when the row's "label" entry
 * matches selectedLabel.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.util.ArrayList;
import java.util.Map;

public class CategoryAdapter extends InjectedArrayAdapter {
    /**
     * Compared by equals against the string form of each item's label. When null, it selects the
     * items whose label is null.
     */
    public Object selectedLabel = "";
    private Context context;
    private int layoutResId;
    private ArrayList<Map<String, Object>> items = null;

    public CategoryAdapter(Context context, int resource, ArrayList<Map<String, Object>> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        this.context = context;
        items = objects;
    }

    static class CategoryHolder {
        int position;

        @Bind(R.id.categoryName)
        TextView categoryName;

        @Bind(R.id.categoryCheckBox)
        ImageView categoryCheckBox;

        @Bind(R.id.categoryCount)
        TextView categoryCount;

        public CategoryHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        final CategoryHolder categoryHolder;
        Map<String, Object> item;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(layoutResId, parent, false);
            categoryHolder = new CategoryHolder(rowView);
            categoryHolder.position = position;

            categoryHolder.categoryCheckBox.setTag(position);

            rowView.setTag(categoryHolder);

            // Besides the holder, the name and checkbox views are also stored under their own ids
            // as keyed tags, so code holding the row can reach them without the holder.
            rowView.setTag(R.id.categoryName, categoryHolder.categoryName);
            rowView.setTag(R.id.categoryCheckBox, categoryHolder.categoryCheckBox);
        } else {
            categoryHolder = (CategoryHolder) rowView.getTag();
        }

        item = items.get(position);

        // Example: a selectedLabel of "7" matches an item whose label is the Integer 7, because
        // the label is turned into the string "7" first. A null on one side but not the other
        // never matches.
        if (selectedLabel == null && item.get("label") == null)
            categoryHolder.categoryCheckBox.setSelected(true);
        else {
            if (selectedLabel != null && item.get("label") != null && selectedLabel.equals(item.get("label").toString()))
                categoryHolder.categoryCheckBox.setSelected(true);
            else
                categoryHolder.categoryCheckBox.setSelected(false);
        }

        categoryHolder.categoryName.setText(items.get(position).get("name").toString());
        // The checkbox tag is reset to the current position on every call, because a recycled row
        // still carries the position set when it was inflated.
        categoryHolder.categoryCheckBox.setTag(position);
        categoryHolder.categoryCount.setText("(" + ContentHelper.getMapString(item, "items_count") + ")");

        return rowView;
    }
}
