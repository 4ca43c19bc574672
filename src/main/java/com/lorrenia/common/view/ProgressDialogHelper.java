/*
 * Keeps at most one LoadingDialog for a context. show builds and shows it only when none exists,
 * so repeated show calls do nothing until dismiss clears the field. The shorter show overloads
 * fill in defaults: cancelable false, outsideCancelable true, seriously false and no dismiss
 * listener.
 */
package com.lorrenia.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AppLog;

public class ProgressDialogHelper {

    private Context context;

    private LoadingDialog dialog;

    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public void show() {
        show(false);
    }

    public void show(boolean cancelable) {
        show(cancelable, true);
    }

    public void show(boolean cancelable, boolean outsideCancelable) {
        show(cancelable, outsideCancelable, false, null);
    }

    public void show(boolean cancelable, boolean outsideCancelable, boolean seriously) {
        show(cancelable, outsideCancelable, seriously, null);
    }

    public void show(boolean cancelable, boolean outsideCancelable, boolean seriously, DialogInterface.OnDismissListener dismissListener) {
        if (dialog == null) {
            dialog = new LoadingDialog(context, seriously);
            // outsideCancelable is passed to setCancelable, and cancelable goes to
            // setCanceledOnTouchOutside further down.
            dialog.setCancelable(outsideCancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            dialog.setCanceledOnTouchOutside(cancelable);
            // The dialog is kept in the field even when it is not shown here, so later show calls
            // are skipped until dismiss runs.
            if (context instanceof Activity && !ActivityUtils.isFinishing((Activity) context)) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // Any exception from dismissing is logged, and the field is cleared either way so the
            // next show creates a fresh dialog.
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                AppLog.error("progress dismiss error: ", ex);
            }
            dialog = null;
        }
    }
}
