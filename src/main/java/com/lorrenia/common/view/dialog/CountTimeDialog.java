/*
 * Shows a dialog whose text counts down once per second from three and closes itself at zero. show
 * resets the counter and runs countRunnable, which reposts itself on the handler every second.
 * dismiss clears the handler's queue and drops the handler, so the next show makes a new one. show
 * and dismiss do nothing when there is no context or the host Activity is finishing, and window
 * errors are logged rather than thrown.
 */
package com.lorrenia.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrenia.common.R;
import com.lorrenia.common.event.EmptyHolder;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;

public class CountTimeDialog extends Dialog {

    private boolean fullScreen;
    private int countTime = 3;
    /**
     * When true, dismiss emits an EmptyHolder through CacheManager after closing the window.
     */
    private boolean shouldSendEventOnDismiss = false;
    /**
     * Takes countTime's starting value of 3 because countTime is declared first; show copies it
     * back before each countdown.
     */
    private final int startCountTime = countTime;

    protected Context context;
    private TextView countTimeText;


    public CountTimeDialog(Context context, boolean fullScreen) {
        super(context, R.style.dialog);
        this.fullScreen = fullScreen;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so setupWindow
        // runs first.
        setupWindow();
        setContentView(R.layout.dialog_count_time);
        countTimeText = findViewById(R.id.tv_count_time);
    }

    private void setupWindow() {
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
        // OR-ing keeps any flags the window already had.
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
            // super.show triggers onCreate on the first show, so countTimeText exists before
            // countRunnable writes to it.
            super.show();
            if (handler == null) {
                handler = new Handler();
            }
            countTime = startCountTime;
            // Runs the first tick at once, so the starting value appears without a one-second
            // delay.
            countRunnable.run();
        } catch (Exception e) {
            AppLog.error("countTime view show failed: " + e);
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
            if (shouldSendEventOnDismiss) {
                CacheManager.getInstance().emit(new EmptyHolder());
            }

            // Removing pending callbacks ends the countdown. The handler is created again on the
            // next show.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            AppLog.error("countTime view dismiss failed: " + e);
        }
    }

    public void setShouldSendEventOnDismiss(boolean shouldSendEventOnDismiss) {
        this.shouldSendEventOnDismiss = shouldSendEventOnDismiss;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog.
     */
    private Handler handler = new Handler();

    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the zero check, which is why the zero branch removes
            // it again. Trace from 3: the text shows 3, 2, 1 and 0 one second apart, then at 0 the
            // dialog dismisses and the count ends at -1.
            handler.postDelayed(countRunnable, 1000);
            countTimeText.setText(context.getString(R.string.common_count_time_sent, countTime));
            if (countTime == 0) {
                handler.removeCallbacks(countRunnable);
                dismiss();
            }
            countTime--;
            LogUtils.warn("CountTimeDialog", "mRunnable postDelayed mDefaultCountTime:" + countTime);
        }
    };
}
