// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): the tab listener under its renamed name c: f = onTabSelect,
// c = onTabReselect. OnTabSelectListener extends it, so a listener may implement either form.
package com.flyco.tablayout.if_;

public interface c {
    default void f(int position) {
    }

    default void c(int position) {
    }
}
