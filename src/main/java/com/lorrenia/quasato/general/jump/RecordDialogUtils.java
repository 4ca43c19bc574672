/*
 * Builds two alert dialogs from string resources and opens a feedback email. Both dialog factories
 * return a dialog that is created but not shown, so callers must call show(). Their buttons call
 * the listeners passed in.
 */
package com.lorrenia.quasato.general.jump;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.general.R;

public class RecordDialogUtils {

    /**
     * Gives retry and cancel buttons; if a listener is null, that button just dismisses the
     * dialog.
     */
    public static AlertDialog createConnectivityErrorDialog(Context context,
                                                                DialogInterface.OnClickListener positiveListener,
                                                                DialogInterface.OnClickListener negativeListener) {
        String title = context.getString(R.string.record_dialog_connectivity_error_title);
        String message = context.getString(R.string.record_dialog_connectivity_error_message);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.dialog_uploads_failed_try), positiveListener)
                .setNegativeButton(context.getString(R.string.Cancel), negativeListener)
                .create();
        // Tapping outside dismisses the dialog without calling either listener, so callers that
        // need a result should also watch for cancel or dismiss.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Has a single OK button; its listener runs on OK, not on outside taps.
     */
    public static AlertDialog createSorryDialog(Context context, DialogInterface.OnClickListener positiveListener) {
        String title = context.getString(R.string.record_dialog_sorry_title);
        String message = context.getString(R.string.record_dialog_sorry_message);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.OK), positiveListener)
                .create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Opens an email app to send feedback with the given subject and text.
     */
    public static void sendFeedbackEmail(Activity activity, String subject, String message) {
        // Uses SENDTO with the configured feedback URI as its data, so only apps registered for
        // that URI scheme are offered. The subject and text go in the standard extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(AppConfig.INSTANCE.getFeedbackUrl()));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app matches, a toast is shown instead of crashing and the stack trace is
            // printed.
            ToastUtils.show(R.string.feedback_not_available_tip);
            e.printStackTrace();
        }
    }


}
