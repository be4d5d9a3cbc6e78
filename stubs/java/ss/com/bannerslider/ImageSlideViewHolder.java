/*
 * Stand-in for the banner slider library: a small working replacement with only the members this
 * app calls. Holds one slide's ImageView and loads an image into it through the service given to
 * Slider.init.
 */
package ss.com.bannerslider;

import android.widget.ImageView;

public class ImageSlideViewHolder {
    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        if (Slider.getImageLoadingService() == null) {
            throw new IllegalStateException("Slider.init must be called before slides are bound");
        }
        Slider.getImageLoadingService().loadImage(url, placeHolder, errorDrawable, imageView);
    }
}
