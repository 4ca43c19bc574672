package com.lorrenia.glidesdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The app's entry to image loading: hands out the request manager that GlideApp (generated from
 * QuasaToGlideModule) binds to the lifecycle of the given context, activity, fragment or view.
 */
public final class GlideSdk {

    private GlideSdk() {
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    public static GlideRequests getRequestManager(Context context) {
        return GlideApp.with(context);
    }

    public static GlideRequests getRequestManager(Activity activity) {
        return GlideApp.with(activity);
    }

    public static GlideRequests getRequestManager(FragmentActivity activity) {
        return GlideApp.with(activity);
    }

    public static GlideRequests getRequestManager(Fragment fragment) {
        return GlideApp.with(fragment);
    }

    public static GlideRequests getRequestManager(View view) {
        return GlideApp.with(view);
    }

    public static GlideRequests with(Context context) {
        return GlideApp.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return GlideApp.with(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return GlideApp.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return GlideApp.with(fragment);
    }

    public static GlideRequests with(View view) {
        return GlideApp.with(view);
    }

    /**
     * Binds to the application, for loads that outlive the calling screen.
     */
    public static GlideRequests withContext(Context context) {
        return GlideApp.with(context.getApplicationContext());
    }
}
