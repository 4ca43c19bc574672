/*
 * Loads an image from a URL into an ImageView through the Glide request manager, applying a
 * RoundCornerBorderTransform built from the two static values below.
 */
package com.lorrenia.livelib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;

public class BlurImageLoader {

    private static int sampleSize = 4;
    private static int blurRadius = 25;

    public static void loadBlurred(Context context, ImageView imageView, String url) {

        GlideSdk.getRequestManager(context.getApplicationContext()).load(url).transform(new RoundCornerBorderTransform(context, blurRadius, sampleSize)).into(imageView);

    }
}
