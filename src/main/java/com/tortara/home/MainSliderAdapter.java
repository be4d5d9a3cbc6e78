package com.tortara.home;

import com.tortara.R;

import ss.com.bannerslider.ImageSlideViewHolder;
import ss.com.bannerslider.SliderAdapter;

/**
 * The home banners: the numbered slider images beside the pop-up image on the image host. A
 * banner that cannot be loaded shows image_not_available.
 */
public class MainSliderAdapter extends SliderAdapter {
    private static final String SLIDER_URL = "https://www.sliderimages.example/Admin/Images/Front/slider/1/";
    private static final int BANNERS = 3;

    @Override
    public int getItemCount() {
        return BANNERS;
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        viewHolder.bindImageSlide(SLIDER_URL + (position + 1) + ".png", R.drawable.image_not_available, R.drawable.image_not_available);
    }
}
