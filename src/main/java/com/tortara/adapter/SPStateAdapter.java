package com.tortara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortara.Beans.StateGese;
import com.tortara.R;

import java.util.List;

/**
 * Spinner adapter over the cached states, in list order; the closed spinner and its drop-down show
 * the state name in the row's desc view.
 */
public class SPStateAdapter extends ArrayAdapter<StateGese> {

    private final int layoutResource;

    public SPStateAdapter(Context context, int layoutResource, List<StateGese> states) {
        super(context, layoutResource, states);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindName(position, convertView, parent);
    }

    private View bindName(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getStatename());
        return row;
    }
}
