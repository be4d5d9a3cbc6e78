/*
 * ArrayAdapter over DiscountMatrix.DiscountMatrixGeSe items that fills three text views per row.
 * The row layout must contain txt_service_name, txt_discount and txt_discount_type, or getView
 * fails on a null view.
 */
package com.tortara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortara.R;
import com.tortara.reports.DiscountMatrix;

import java.util.ArrayList;

/**
 * Rows of the discount matrix: the service (SN), the discount (DP) and its type (DT), each in the
 * row layout given by the caller.
 */
public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.DiscountMatrixGeSe> {

    /**
     * Kept for getView, which inflates this layout itself instead of relying on ArrayAdapter's
     * default row handling.
     */
    private final int layoutResource;

    public DiscountAdapter(Context context, int layoutResource, ArrayList<DiscountMatrix.DiscountMatrixGeSe> data) {
        super(context, layoutResource, data);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView is inflated. Otherwise the recycled row is refilled in place,
        // overwriting all three texts.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        DiscountMatrix.DiscountMatrixGeSe item = getItem(position);
        ((TextView) row.findViewById(R.id.txt_service_name)).setText(item.getServiceName());
        ((TextView) row.findViewById(R.id.txt_discount)).setText(item.getDiscount());
        ((TextView) row.findViewById(R.id.txt_discount_type)).setText(item.getDiscountType());
        return row;
    }
}
