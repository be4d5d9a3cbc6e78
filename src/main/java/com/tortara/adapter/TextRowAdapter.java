package com.tortara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortara.R;

import java.util.List;

/**
 * List or spinner adapter whose rows show one text of each item in the row's desc view, both in
 * the list (or closed spinner) and in a spinner's drop-down.
 */
public abstract class TextRowAdapter<T> extends ArrayAdapter<T> {

    private final int layoutResource;

    protected TextRowAdapter(Context context, int layoutResource, List<T> items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
    }

    /** The text shown for item. */
    protected abstract String textOf(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(position, convertView, parent);
    }

    private View bindText(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        ((TextView) row.findViewById(R.id.desc)).setText(textOf(getItem(position)));
        return row;
    }
}
