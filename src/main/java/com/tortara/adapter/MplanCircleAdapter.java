package com.tortara.adapter;

import android.content.Context;

import com.tortara.Beans.CircleListGeSe;

import java.util.ArrayList;

/**
 * Rows of the plan browser's circle list, one circle name per row.
 */
public class MplanCircleAdapter extends TextRowAdapter<CircleListGeSe> {

    public MplanCircleAdapter(Context context, int layoutResource, ArrayList<CircleListGeSe> data) {
        super(context, layoutResource, data);
    }

    @Override
    protected String textOf(CircleListGeSe item) {
        return item.getCircleName();
    }
}
