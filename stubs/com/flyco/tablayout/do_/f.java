// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): the tab entity (renamed f) the app builds for CommonTabLayout: a title
// without icons.
package com.flyco.tablayout.do_;

import com.flyco.tablayout.listener.CustomTabEntity;

public class f implements CustomTabEntity {
    private final String title;

    public f(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
