/*
 * Backs a street list with an ArrayAdapter whose filter is made once and reused. That filter hands
 * back the whole list for any typed prefix, so the suggestions never narrow.
 */
package com.ralvavex.solobus;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ralvavex.solobus.datatypes.Street;

import java.util.ArrayList;

public class StreetsArrayAdapter extends ArrayAdapter<Street> implements Filterable {

    private ArrayList<Street> mObjects;
    private StreetsFilter mFilter;

    public StreetsArrayAdapter(Context context, int textViewResourceId, ArrayList<Street> streets) {
        super(context, textViewResourceId, streets);
        mObjects = streets;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new StreetsFilter();
        }
        return mFilter;
    }

    private class StreetsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            
            // No filtering: all streets are returned as they are
            results.values = mObjects;
            results.count = mObjects.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mObjects = (ArrayList<Street>) results.values;
            // An empty list invalidates the view instead of refreshing it, so attached widgets
            // drop their current data.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
