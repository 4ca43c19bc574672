// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): a segmented row of tabs from titles.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

public class SegmentTabLayout extends TabStrip {
    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY");
        }
        setTitles(Arrays.asList(titles));
    }
}
