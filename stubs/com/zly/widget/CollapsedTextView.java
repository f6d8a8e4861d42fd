// Stand-in for the CollapsedTextView library (com.zly.widget): a plain TextView that shows its whole
// text; the library's collapse/expand toggle is not rendered.
package com.zly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CollapsedTextView extends TextView {
    public CollapsedTextView(Context context) {
        super(context);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
