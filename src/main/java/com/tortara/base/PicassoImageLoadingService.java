/*
 * Serves the banner slider's load calls from one Picasso instance built for this service. Each
 * call loads the URL into the view with the given placeholder and error drawables.
 */
package com.tortara.base;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the banner slider's images with Picasso.
 */
public class PicassoImageLoadingService implements ImageLoadingService {
    private final Picasso picasso;

    public PicassoImageLoadingService(Context context) {
        // The builder gets the application context, so this instance does not keep the passed-in
        // context alive.
        picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        picasso.load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
