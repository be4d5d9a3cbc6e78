/*
 * Stand-in for the banner slider library: a small working replacement with only the members this
 * app calls. The image loader that the slider uses to fill each slide's ImageView.
 */
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
