// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): the badge text view shown on a tab (a count, or an empty dot).
package com.flyco.tablayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
