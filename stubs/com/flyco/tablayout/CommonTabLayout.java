// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): tabs from a list of tab entities, without a pager.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {
    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY");
        }
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : tabEntities) titles.add(entity.getTabTitle());
        setTitles(titles);
    }
}
