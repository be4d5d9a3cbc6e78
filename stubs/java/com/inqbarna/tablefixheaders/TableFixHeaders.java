// Stand-in for the fixed-header table library: a small working replacement with only the members
// this app calls (it is only inflated from a layout and looked up).
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A table view whose header row and column stay in place; here a plain container.
 */
public class TableFixHeaders extends FrameLayout {

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
