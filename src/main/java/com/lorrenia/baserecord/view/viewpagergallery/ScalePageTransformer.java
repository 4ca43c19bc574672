/*
 * Shrinks and fades ViewPager pages by distance from centre: alpha drops 0.3 per page of offset,
 * while scale runs from 1 at the centre to 0.8 one page away and stays 0.8 beyond.
 */
package com.lorrenia.baserecord.view.viewpagergallery;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.utils.AppLog;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        AppLog.e("ScalePageTransformer-position:" + position);

        // Alpha uses the unclamped position, so a page two slots away gets 0.4 while its scale is
        // held at 0.8.
        page.setAlpha(1 - Math.abs(position) * 0.3f);
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        float tempScale = position < 0 ? 1 + position : 1 - position;

        // e.g. position -0.5 gives tempScale 0.5 and scale 0.8 + 0.5 * 0.2 = 0.9.
        float scaleValue = 0.8F + tempScale * (1 - 0.8F);
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            page.getParent().requestLayout();
    }
}
