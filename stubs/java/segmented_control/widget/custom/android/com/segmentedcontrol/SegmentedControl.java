/*
 * Stand-in for the segmented control library: a small working replacement with only the members
 * this app calls. A grid of segments of which at most one is selected; tapping a segment selects
 * it. Segments come from addSegments or, in a layout, from app:segments (a string-array), with
 * app:columnCount segments per row (all in one row by default). The attributes are declared in
 * the app's resources (declare-styleable SegmentedControl) and looked up by name.
 */
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SegmentedControl<D> extends GridLayout {

    private static final int SELECTED_BACKGROUND = Color.parseColor("#1565C0");
    private static final int UNSELECTED_BACKGROUND = Color.parseColor("#E0E0E0");

    private final List<SegmentViewHolder<D>> holders = new ArrayList<>();
    private final List<TextView> segmentViews = new ArrayList<>();
    private int selectedPosition = -1;
    private float textSizePx = -1;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (attrs == null) {
            return;
        }
        int columns = readAttribute(context, attrs, "columnCount", false);
        if (columns > 0) {
            setColumnCount(columns);
        }
        int segmentsArray = readAttribute(context, attrs, "segments", true);
        if (segmentsArray != 0) {
            addSegments((List<D>) Arrays.asList(context.getResources().getStringArray(segmentsArray)));
        }
    }

    /** The value of the app attribute name: a resource id (reference) or an integer; 0 if unset. */
    private static int readAttribute(Context context, AttributeSet attrs, String name, boolean reference) {
        int attrId = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrId == 0) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        try {
            return reference ? a.getResourceId(0, 0) : a.getInt(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void addSegments(List<D> segments) {
        for (D data : segments) {
            final int position = holders.size();
            holders.add(new SegmentViewHolder<>(data, position));
            TextView view = new TextView(getContext());
            view.setText(String.valueOf(data));
            view.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
            if (textSizePx > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedSegment(position);
                }
            });
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            params.width = 0;
            params.setMargins(2, 2, 2, 2);
            segmentViews.add(view);
            addView(view, params);
        }
        showSelection();
    }

    public void setSelectedSegment(int position) {
        if (position >= 0 && position < holders.size()) {
            selectedPosition = position;
            showSelection();
        }
    }

    public void clearSelection() {
        selectedPosition = -1;
        showSelection();
    }

    /** The selected segment's position, or -1 when none is selected. */
    public int getSelectedAbsolutePosition() {
        return selectedPosition;
    }

    /** The selected segment, or null when none is selected. */
    public SegmentViewHolder<D> getSelectedViewHolder() {
        return selectedPosition < 0 ? null : holders.get(selectedPosition);
    }

    /** Text size of the segments, in pixels. */
    public void setTextSize(int px) {
        textSizePx = px;
        for (TextView view : segmentViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    private void showSelection() {
        for (int i = 0; i < segmentViews.size(); i++) {
            TextView view = segmentViews.get(i);
            boolean selected = i == selectedPosition;
            view.setSelected(selected);
            view.setBackgroundColor(selected ? SELECTED_BACKGROUND : UNSELECTED_BACKGROUND);
            view.setTextColor(selected ? Color.WHITE : Color.BLACK);
        }
    }
}
