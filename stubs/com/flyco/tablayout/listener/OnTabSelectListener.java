// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): reports a tab tapped (select) or tapped again (reselect).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
