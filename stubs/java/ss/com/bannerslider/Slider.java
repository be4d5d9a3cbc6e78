/*
 * Stand-in for the banner slider library: a small working replacement with only the members this
 * app calls. A view (usable from XML) that pages through the adapter's image slides, with a row of
 * indicator dots at the bottom.
 */
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class Slider extends FrameLayout {
    /** Indicator dot shapes for setIndicatorStyle. */
    public static final int INDICATOR_CIRCLE = 0, INDICATOR_SQUARE = 1, INDICATOR_ROUND_SQUARE = 2;

    private static ImageLoadingService imageLoadingService;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private SliderAdapter adapter;
    private int indicatorStyle = INDICATOR_CIRCLE;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        // The attrs reach only FrameLayout, and no slider setting is read from them, unlike the
        // library's Slider, which takes its own layout attributes (such as slide interval and
        // looping) from XML.
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                drawIndicator();
            }
        });
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        drawIndicator();
    }

    public void setAdapter(SliderAdapter sliderAdapter) {
        adapter = sliderAdapter;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adapter.onBindImageSlide(position, new ImageSlideViewHolder(image));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        drawIndicator();
    }

    public void setSelectedSlide(int position) {
        pager.setCurrentItem(position);
        drawIndicator();
    }

    private void drawIndicator() {
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(indicatorStyle == INDICATOR_CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            if (indicatorStyle == INDICATOR_ROUND_SQUARE) {
                dot.setCornerRadius(size / 3f);
            }
            dot.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            View v = new View(getContext());
            v.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(v, params);
        }
    }
}
