/*
 * Builds a lookup table that turns the ordinal of each OverviewVideoAnimationView.VideoAlignment
 * constant into a small case number for branching code.
 */
package com.lorrenia.quasato.profile.view;

public final class OverviewVideoAnimationViewSwitchMap {
    public static final int[] $SwitchMap$com$lorrenia$quasato$profile$view$OverviewVideoAnimationView$ScaleType = new int[OverviewVideoAnimationView.VideoAlignment.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$profile$view$OverviewVideoAnimationView$ScaleType[OverviewVideoAnimationView.VideoAlignment.TOP.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$profile$view$OverviewVideoAnimationView$ScaleType[OverviewVideoAnimationView.VideoAlignment.BOTTOM.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$profile$view$OverviewVideoAnimationView$ScaleType[OverviewVideoAnimationView.VideoAlignment.CENTER_CROP.ordinal()] = 3;
    }
}
