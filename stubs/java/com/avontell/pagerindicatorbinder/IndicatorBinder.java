/*
 * Stand-in for the pager indicator binder library: a small working replacement with only the
 * members this app calls. It fills a LinearLayout with one dot per ViewPager page and keeps the
 * dots in step with the pager.
 */
package com.avontell.pagerindicatorbinder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class IndicatorBinder {

    private Context context;
    private ViewPager pager;
    private LinearLayout layout;
    private int selectedRes, unselectedRes;
    /** When true, every page up to the current one is shown selected; otherwise only the current one. */
    private boolean progressStyle;

    public IndicatorBinder bind(Context context, ViewPager pager, LinearLayout layout, int selectedRes, int unselectedRes) {
        this.context = context;
        this.pager = pager;
        this.layout = layout;
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
        return this;
    }

    public void setProgressStyle(boolean progressStyle) {
        this.progressStyle = progressStyle;
    }

    /** Rebuilds the dots from the pager's current page count and position. */
    public void invalidate() {
        layout.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int current = pager.getCurrentItem();
        int size = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            boolean selected = progressStyle ? i <= current : i == current;
            dot.setImageResource(selected ? selectedRes : unselectedRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            layout.addView(dot, params);
        }
    }
}
