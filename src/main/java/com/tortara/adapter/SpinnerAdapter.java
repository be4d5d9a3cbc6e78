/*
 * Backs a string list for a dropdown or autocomplete field. Visible rows come from fullList, which
 * the filter replaces, while mOriginalValues keeps an unfiltered copy to filter against. Filtering
 * runs performFiltering and then publishResults, which swaps fullList and notifies observers.
 * refresh resets both lists to new data.
 */
package com.tortara.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

public class SpinnerAdapter extends ArrayAdapter<String>  implements Filterable {
    private ArrayFilter mFilter;
    /**
     * Snapshot copied at construction or refresh. The filter always reads from it, so a new query
     * never narrows an already filtered list.
     */
    public ArrayList<String> mOriginalValues;
    /**
     * Rows currently shown. getCount and getItem read it, and publishResults replaces it.
     */
    public ArrayList<String> fullList;

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> fullList) {
        super(context, resource, textViewResourceId, fullList);
        this.fullList = fullList;
        mOriginalValues = new ArrayList<String>(fullList);
    }

    public void refresh(ArrayList<String> objects) {
        this.fullList = objects;
        // A fresh copy, so the snapshot stays apart from the list the caller passed in and from
        // later filter results.
        mOriginalValues = new ArrayList<String>(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public String getItem(int position) {
        return fullList.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter builds each row from getItem, so the overridden getItem makes rows follow
        // fullList.
        return super.getView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every caller shares one filter.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private final Object lock = new Object();

        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<String>(fullList);
                }
            }

            // A null or empty constraint restores a copy of the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list;
                synchronized (lock) {
                    list = new ArrayList<String>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching is a case-insensitive substring test under the default locale, not a
                // prefix test: "ab" keeps "Cab" and "ABC" but drops "Bat".
                String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

                ArrayList<String> values = mOriginalValues;
                int count = values.size();

                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String value = values.get(i);
                    String valueText = value.toLowerCase(Locale.getDefault());
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }
        @SuppressWarnings("unchecked")
        public void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                fullList = (ArrayList<String>)results.values;
            } else {
                fullList = new ArrayList<String>();
            }
            // With no matches the adapter reports the data as invalidated rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
