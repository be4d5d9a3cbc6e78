package com.tortara.adapter;

import android.content.Context;

import com.tortara.Beans.StateGese;

import java.util.List;

/**
 * Spinner adapter over the cached states, in list order; the closed spinner and its drop-down show
 * the state name in the row's desc view.
 */
public class SPStateAdapter extends TextRowAdapter<StateGese> {

    public SPStateAdapter(Context context, int layoutResource, List<StateGese> states) {
        super(context, layoutResource, states);
    }

    @Override
    protected String textOf(StateGese item) {
        return item.getStatename();
    }
}
