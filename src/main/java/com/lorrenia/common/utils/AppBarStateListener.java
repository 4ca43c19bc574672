/*
 * Turns an AppBarLayout's vertical offset into one of three states and calls onStateChanged only
 * when the new state differs from the previous one, so a subclass hears each change once and not
 * on every scroll step.
 */
package com.lorrenia.common.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An listener class to respond to state changes for an Appbarlayout
 */
public class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * The states are plain ints 0, 1 and 2, and onStateChanged and getCurrentState report these
     * numbers.
     */
    private int stateExpanded = 0;
    private int stateCollapsed = 1;
    private int stateIdle = 2;

    /**
     * Starts as idle, so a first offset in the middle range reports nothing, while a first offset
     * of 0 reports expanded.
     */
    private int currentState = stateIdle;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (currentState != stateExpanded) {
                onStateChanged(appBarLayout, stateExpanded);
            }
            currentState = stateExpanded;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != stateCollapsed) {
                onStateChanged(appBarLayout, stateCollapsed);
            }
            currentState = stateCollapsed;
        } else {
            if (currentState != stateIdle) {
                onStateChanged(appBarLayout, stateIdle);
            }
            currentState = stateIdle;
        }
    }

    /**
     * To implement in child to listen state change events
     */
    public void onStateChanged(AppBarLayout appBarLayout, int state) {
    }

    public int getCurrentState() {
        return currentState;
    }
}
