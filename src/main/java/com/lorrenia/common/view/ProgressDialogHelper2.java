/*
 * Manages one LoadingDialog2 per helper. The show overloads fill in default flags and all reach
 * showDialog, which builds and shows a dialog only when none is held. Dismiss closes the dialog
 * and clears the reference, so the next show builds a new one.
 */
package com.lorrenia.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lorrenia.common.view.dialog.LoadingDialog2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;

public class ProgressDialogHelper2 {

    private Context context;
    private LoadingDialog2 dialog;

    public ProgressDialogHelper2(Context context) {
        this.context = context;
    }

    public void show() {
        // The defaults are closing by the back key but not by an outside touch.
        show(false);
    }

    public void show(boolean touchAble) {
        show(touchAble, true);
    }

    public void show(boolean touchAble, boolean keyAble) {
        showDialog(touchAble, keyAble, null);
    }

    public void showDialog(boolean touchAble, boolean keyAble,
                           DialogInterface.OnDismissListener listener) {
        // While a dialog is held, this call does nothing, so new flags or a new listener are
        // ignored.
        if (dialog == null) {
            dialog = new LoadingDialog2(context, false);
            dialog.setCancelable(keyAble);
            if (listener != null) {
                dialog.setOnDismissListener(listener);
            }
            dialog.setCanceledOnTouchOutside(touchAble);

            // The dialog stays held even when it is not shown here, so later shows do nothing
            // until dismiss.
            if (context instanceof Activity) {
                if (!ActivityUtils.isFinishing((Activity) context)) {
                    this.dialog.show();
                }
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AppLog.error("progress dismiss error: ", e);
            }
            // The reference is cleared even if dismiss threw.
            dialog = null;
        }
    }
}
