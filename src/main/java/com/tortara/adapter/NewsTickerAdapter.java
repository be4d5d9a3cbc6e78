package com.tortara.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists plain text items (news or notification texts), one per row. The row layout is a single
 * TextView.
 */
public class NewsTickerAdapter extends ArrayAdapter<String> {

    public NewsTickerAdapter(Context context, int layout, ArrayList<String> items) {
        super(context, layout, items);
    }
}
