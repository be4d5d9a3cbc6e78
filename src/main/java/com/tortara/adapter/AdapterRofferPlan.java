/*
 * ArrayAdapter that inflates the caller's row layout and fills the two text views of each row from
 * a RofferGeSe.
 */
package com.tortara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortara.Beans.RofferGeSe;
import com.tortara.R;

import java.util.ArrayList;

/**
 * Rows of the R-offer dialog: the offer amount and its description.
 */
public class AdapterRofferPlan extends ArrayAdapter<RofferGeSe> {

    private final int layoutResource;

    public AdapterRofferPlan(Context context, int layoutResource, ArrayList<RofferGeSe> data) {
        super(context, layoutResource, data);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as given. Only a null convertView is inflated, with the parent
        // passed for layout params but not attached.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        }
        // Both views are refilled on every call, so a recycled row never keeps an earlier offer's
        // text.
        RofferGeSe offer = getItem(position);
        ((TextView) row.findViewById(R.id.txt_amount)).setText(offer.getAmount());
        ((TextView) row.findViewById(R.id.txt_description)).setText(offer.getDescription());
        return row;
    }
}
