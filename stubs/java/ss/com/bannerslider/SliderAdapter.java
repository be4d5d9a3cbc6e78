/*
 * Stand-in for the banner slider library: a small working replacement with only the members this
 * app calls. Supplies the number of slides and binds each slide's image.
 */
package ss.com.bannerslider;

public abstract class SliderAdapter {
    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder viewHolder);
}
