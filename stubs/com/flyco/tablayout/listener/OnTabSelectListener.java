// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): reports a tab tapped (select) or tapped again (reselect); the renamed
// forms f and c hand on to these names unless a listener implements them itself.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener extends com.flyco.tablayout.if_.c {
    default void onTabSelect(int position) {
    }

    default void onTabReselect(int position) {
    }

    @Override
    default void f(int position) {
        onTabSelect(position);
    }

    @Override
    default void c(int position) {
        onTabReselect(position);
    }
}
