package com.tortara.adapter;

import android.content.Context;

import com.tortara.reports.DiscountMatrix;

import java.util.ArrayList;

/**
 * Discount matrix rows for AePS (type "2"), in the discount_matrix_aeps_row layout.
 */
public class DiscountAePSAdapter extends DiscountAdapter {

    public DiscountAePSAdapter(Context context, int layoutResource, ArrayList<DiscountMatrix.DiscountMatrixGeSe> data) {
        super(context, layoutResource, data);
    }
}
