package com.tortara.adapter;

import android.content.Context;

import com.tortara.reports.DiscountMatrix;

import java.util.ArrayList;

/**
 * Discount matrix rows for money transfer (type "1"), in the discount_matrix_mt_row layout.
 */
public class DiscountMTAdapter extends DiscountAdapter {

    public DiscountMTAdapter(Context context, int layoutResource, ArrayList<DiscountMatrix.DiscountMatrixGeSe> data) {
        super(context, layoutResource, data);
    }
}
