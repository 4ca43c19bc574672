package com.lorrenia.quasato.general.view.transform;

import android.content.Context;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The blurred backdrop that the screens draw behind a cover or an avatar: the image scaled down
 * by the sampling factor and blurred with the given radius (glide-transformations' blur).
 */
public class RoundCornerBorderTransform extends BlurTransformation {

    public RoundCornerBorderTransform(Context context, int radius, int sampling) {
        super(radius, sampling);
    }
}
