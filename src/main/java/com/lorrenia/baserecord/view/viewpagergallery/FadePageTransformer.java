/*
 * Fades ViewPager pages by offset from the centre; position is first scaled by factor, so a page
 * one slot away (position ±1) gets alpha 0.7 rather than 0.
 */
package com.lorrenia.baserecord.view.viewpagergallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer {

    private float factor = 0.3f;

    @Override
    public void transformPage(View page, float position) {
        position = position * factor;
        page.setAlpha(position < 0 ? 1 + position : 1 - position);
    }
}
