package com.lorrenia.quasato.view.quicksidebar;

/**
 * Hears the letter under the finger on a {@link QuickSideBarView}, and when the tip should show.
 */
public interface QuickSideBarTouchListener {

    /**
     * @param heightPercent where the letter lies on the bar, 0 at the top to 1 at the bottom
     */
    void onTouchingLetter(String letter, int position, float heightPercent);

    void setTipsVisible(boolean visible);
}
