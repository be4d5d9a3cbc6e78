package com.tortara.adapter;

import android.content.Context;

import com.tortara.Beans.ListGeSe;

import java.util.ArrayList;

/**
 * Spinner adapter over id/name pairs; both the closed spinner and its drop-down show the name.
 */
public class StateAdapter extends TextRowAdapter<ListGeSe> {

    public StateAdapter(Context context, int layoutResource, ArrayList<ListGeSe> data) {
        super(context, layoutResource, data);
    }

    @Override
    protected String textOf(ListGeSe item) {
        return item.getName();
    }
}
