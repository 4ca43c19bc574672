/*
 * Holds a BubbleSeekBar's settings and its touch and progress state in package-private fields,
 * which code in the same package reads and writes directly.
 */
package com.lorrenia.common.view.bubbleseekbar;

/**
 * Holds the configuration values of a {@link BubbleSeekBar}.
 */
class BubbleSeekBarConfig {
    /**
     * Back reference to the owning bar, set once by the constructor and never reassigned here.
     */
    private BubbleSeekBar seekBar;
    float minValue;
    float maxValue;
    float progressValue;
    boolean isFloat;
    /**
     * Fields hold Java defaults (zero or false) until something in the package assigns them.
     */
    boolean reversed;
    boolean showSectionMark;
    int sectionCount;
    boolean alwaysShowBubble;
    boolean showBubble;
    boolean isAnimating;
    boolean autoHideBubble;
    int bubbleTextColor;
    int trackSize;
    int trackHeight;
    int leftPadding;
    int trackColor;
    int thumbRadius;
    int thumbRadiusOnDragging;
    int edgePadding;
    int textSize;
    int thumbColor;
    boolean showProgressText;
    boolean showThumbText;
    int textLeftMargin;
    boolean showSectionText;
    int sectionTextSize;
    int sectionTextInterval;
    int sectionTextPosition;
    boolean touchEnabled;
    boolean scrollable;
    int touchOffset;
    int lastProgress;
    long touchDownTime;
    long animDuration;

    BubbleSeekBarConfig(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
