/*
 * Stand-in for the segmented control library: a small working replacement with only the members
 * this app calls. One segment: its data and its position.
 */
package segmented_control.widget.custom.android.com.segmentedcontrol;

public class SegmentViewHolder<D> {

    private final D segmentData;
    private final int absolutePosition;

    SegmentViewHolder(D segmentData, int absolutePosition) {
        this.segmentData = segmentData;
        this.absolutePosition = absolutePosition;
    }

    public D getSegmentData() {
        return segmentData;
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }
}
