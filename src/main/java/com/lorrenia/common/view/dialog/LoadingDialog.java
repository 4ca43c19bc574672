/*
 * Displays a loading spinner dialog with an optional hint line beneath it. onCreate configures the
 * window, each call to show applies the hint set through setHint, and dismiss stops the spinner's
 * animation. show and dismiss skip their work when there is no context or the host Activity is
 * finishing, and they log exceptions rather than throw them.
 */
package com.lorrenia.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrenia.common.R;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;

public class LoadingDialog extends Dialog {

    protected Context context;
    private String hint;
    private boolean fullScreen;

    protected STLoadingView loadingView;
    protected TextView hintView;

    /**
     * Defaults to a non-fullscreen window with a translucent status bar.
     */
    public LoadingDialog(Context context) {
        this(context, false);
    }

    public LoadingDialog(Context context, boolean fullScreen) {
        super(context, R.style.dialog);
        this.fullScreen = fullScreen;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dialog_st_loading);
        loadingView = findViewById(R.id.distortion_loading_view);
        hintView = findViewById(R.id.tv_loading_hint);
    }

    /** As android.app.ProgressDialog callers set it; this spinner never shows an amount. */
    public boolean isIndeterminate() {
        return true;
    }

    /**
     * Ignored, so isIndeterminate keeps returning true.
     */
    public void setIndeterminate(boolean indeterminate) {
    }

    /**
     * Only stored here; the text reaches hintView on the next call to show.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    private void setupWindow() {
        // Full screen drops the title and hides the status bar; otherwise, from KitKat on, the
        // status bar is made translucent. Either way this must run before content is set.
        if(fullScreen){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if(getWindow() != null){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus();
            }
        }
    }

    private void setTranslucentStatus() {
        Window win = getWindow();
        if(win == null){
            return;
        }
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
    }

    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (ActivityUtils.isFinishing((Activity) context)) {
                return;
            }
        }
        try {
            // Must come before the hint update, because onCreate, which finds hintView, runs
            // during the first show.
            super.show();
            // A null or empty hint sets the line to GONE, so it takes no space.
            if (!TextUtils.isEmpty(hint)) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hint);
            } else {
                hintView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLog.error("loading view show failed: " + e);
        }
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (ActivityUtils.isFinishing((Activity) context)) {
                return;
            }
        }
        try {
            super.dismiss();
            // loadingView is still null if the dialog was never shown, because onCreate has not
            // run yet.
            if (loadingView != null) {
                loadingView.stopAnimation();
            }
        } catch (Exception e) {
            AppLog.error("loading view dismiss failed: " + e);
        }
    }
}
