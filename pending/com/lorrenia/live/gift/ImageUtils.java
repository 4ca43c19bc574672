package com.lorrenia.live.gift;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.try_.do_.x;
import com.lorrenia.framework.App;
import com.lorrenia.glidesdk.GlideSdk;

/**
 * Every load is wrapped so that errors from the image loader are logged and never thrown to the
 * caller.
 */
@Deprecated
public class ImageUtils {

    public static void loadWithPlaceholder(final ImageView view, String url, int placeholder) {

        try {

            GlideSdk.getRequestManager(App.INSTANCE)
                    .c(url)
                    .e(placeholder)
                    .a(placeholder)
                    .R()
                    .f(view);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            //防止 OOM
            err.printStackTrace();
            // After an out of memory error it asks for a garbage collection and gives up this
            // load.
            System.gc();
        }

    }


    public static void loadImage(final ImageView view, String url) {

        try {
            GlideSdk.getRequestManager(App.INSTANCE)
                    .c(url)
                    .f(view);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            //防止 OOM
            err.printStackTrace();
            System.gc();
        }
    }

    public static void loadBitmap(final ImageView view, String url) {

        try {

            GlideSdk.getRequestManager(App.INSTANCE)
                    .aa()
                    .c(url)
                    .f(new x<Bitmap>() {
                        @Override
                        public void f(Bitmap resource, com.bumptech.glide.try_.if_.e<? super Bitmap> transition) {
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

    public static void loadBlurred(String backgroundImageUrl, ImageView view, int defaultDrawable) {
        try {

            if (TextUtils.isEmpty(backgroundImageUrl)) {
                GlideSdk.getRequestManager(App.INSTANCE)
                        .c(defaultDrawable)
                        .e(defaultDrawable)
                        .a(defaultDrawable)
                        .c(new jp.wasabeef.glide.transformations.c(30, 2))
                        .f(view);
            } else {
                GlideSdk.getRequestManager(App.INSTANCE)
                        .c(backgroundImageUrl)
                        .e(defaultDrawable)
                        .a(defaultDrawable)
                        .c(new jp.wasabeef.glide.transformations.c(30, 2))
                        .f(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
