/*
 * Deprecated Glide wrappers that load a URL into an ImageView through the request manager GlideSdk
 * returns for the application context. Each one catches exceptions, and all except loadBlurred
 * also catch OutOfMemoryError, printing it and requesting a garbage collection so a failed load
 * does not crash the caller.
 */
package com.lorrenia.live.gift;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.lorrenia.framework.App;
import com.lorrenia.glidesdk.GlideSdk;

@Deprecated
public class ImageUtils {

    /**
     * The placeholder drawable stands in both while loading and on failure, and dontAnimate drops
     * Glide's fade-in.
     */
    public static void loadWithPlaceholder(final ImageView view, String url, int placeholder) {

        try {

            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .dontAnimate()
                    .into(view);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            //防止 OOM
            err.printStackTrace();
            System.gc();
        }

    }


    public static void loadImage(final ImageView view, String url) {

        try {
            GlideSdk.getRequestManager(App.INSTANCE)
                    .load(url)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            //防止 OOM
            err.printStackTrace();
            System.gc();
        }
    }

    /**
     * Decodes the image to a Bitmap and sets it by hand in a SimpleTarget; no placeholder or error
     * image is used.
     */
    public static void loadBitmap(final ImageView view, String url) {

        try {

            GlideSdk.getRequestManager(App.INSTANCE)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            view.setImageBitmap(resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            //防止 OOM
            err.printStackTrace();
            System.gc();
        }
    }

    /**
     * Blurs with radius 30 at sample size 2. An empty URL loads the default drawable itself,
     * blurred, instead of a network image.
     */
    public static void loadBlurred(String backgroundImageUrl, ImageView view, int defaultDrawable) {
        try {

            if (TextUtils.isEmpty(backgroundImageUrl)) {
                GlideSdk.getRequestManager(App.INSTANCE)
                        .load(defaultDrawable)
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .transform(new jp.wasabeef.glide.transformations.BlurTransformation(30, 2))
                        .into(view);
            } else {
                GlideSdk.getRequestManager(App.INSTANCE)
                        .load(backgroundImageUrl)
                        .placeholder(defaultDrawable)
                        .error(defaultDrawable)
                        .transform(new jp.wasabeef.glide.transformations.BlurTransformation(30, 2))
                        .into(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
