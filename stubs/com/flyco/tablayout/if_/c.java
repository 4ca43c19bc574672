// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): OnTabSelectListener under its renamed name c: f = onTabSelect,
// c = onTabReselect.
package com.flyco.tablayout.if_;

import com.flyco.tablayout.listener.OnTabSelectListener;

public interface c extends OnTabSelectListener {
    void f(int position);

    void c(int position);

    @Override
    default void onTabSelect(int position) {
        f(position);
    }

    @Override
    default void onTabReselect(int position) {
        c(position);
    }
}
