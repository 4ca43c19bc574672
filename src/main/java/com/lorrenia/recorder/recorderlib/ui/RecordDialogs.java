/*
 * Builds the recorder's modal prompts. The two AlertDialog factories return a dialog that the
 * caller must show, while the MaterialDialog helpers show their dialog at once and pass button
 * presses to callbacks the caller supplies. Dialogs that need an explicit answer combine three
 * settings: cancelable(false), no cancel on outside touch, and a key listener that consumes back
 * and search presses. The shared static dismissKeyListener gives the MaterialDialog helpers that
 * key handling, and the AlertDialog factories inline the same check. Every button tint uses the
 * same pink color resource.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;

public class RecordDialogs {
    // Swallows the search and back keys so the dialog cannot be closed with them
    private static OnKeyListener dismissKeyListener = (dialogInterface, keyCode, event) -> isBackKey(dialogInterface, keyCode, event);

    /**
     * Returning true marks the key event as consumed, so the dialog never acts on back or search.
     * Any other key returns false and gets its normal handling.
     */
    private static boolean isBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). The OK button runs
     * the caller's listener. Back and search are consumed and outside touches are turned off, so
     * that button is the way out.
     */
    public static AlertDialog createSorryDialog(Context context, OnClickListener listener) {
        String title = context.getString(R.string.record_dialog_sorry_title);

        String message = context.getString(R.string.recorderlib_recording_exception_error_msg);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.recorderlib_dialog_ok), listener)
                .setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                })
                .create();
        // Stops a tap outside the dialog from closing it, which pairs with the key listener above.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Built the same way as createSorryDialog but with no title, and also returned unshown.
     */
    public static AlertDialog createMicOccupiedDialog(Context context, OnClickListener listener) {
        String message = context.getString(R.string.recorderlib_recording_microphone_is_occupied);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.recorderlib_dialog_ok), listener)
                .setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * 声音失真提示弹窗
     */
    public static void showVoiceDistortionDialog(Context context, MaterialDialog.SingleButtonCallback confirm, MaterialDialog.SingleButtonCallback cancel, OnCancelListener cancellistener) {
        // This dialog never calls cancelable(false), so back and outside touches can still cancel
        // it. The confirm and cancel buttons route to separate callbacks.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.recorderlib_record_dialog_voice_distortion_title);
        builder.content(R.string.recorderlib_record_dialog_voice_distortion_hint_message);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_dialog_cancel);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(confirm);
        builder.onNegative(cancel);
        // A null listener is skipped, so the builder keeps its default cancel handling.
        if (null != cancellistener) {
            builder.cancelListener(cancellistener);
        }

        // show() builds and displays the dialog at once. Nothing is returned, so callers have no
        // handle to dismiss it later.
        builder.show();
    }

    /**
     * 插入耳机提示弹窗
     */
    public static void showPlugHeadsetDialog(Context context, MaterialDialog.SingleButtonCallback confirm, OnDismissListener dismiss) {

        // The positive button is the only button. With cancelable(false), no outside cancel and
        // dismissKeyListener, the user must press it. The dismiss listener runs on every
        // dismissal, including the one after the positive callback.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_distortion_msg_make_sure_plug_headset);
        builder.positiveText(R.string.recorderlib_record_dialog_distortion_btn_inserted);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(confirm);
        builder.cancelable(false);
        builder.keyListener(dismissKeyListener);
        builder.dismissListener(dismiss);
        builder.canceledOnTouchOutside(false);

        builder.show();
    }

    /**
     * 退出确认弹窗
     */
    public static void showExitConfirmDialog(Context context, MaterialDialog.SingleButtonCallback confirm) {

        // No onNegative callback is registered, so pressing cancel only closes the dialog. Back
        // and outside touches can also close it without calling confirm.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_distortion_msg_exit_ensure);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_dialog_cancel);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(confirm);

        builder.show();
    }

    /**
     * 调试成功提示弹窗
     */
    public static void showDebugSuccessDialog(Context context, MaterialDialog.SingleButtonCallback confirm) {

        // Locked the same way as showPlugHeadsetDialog, but with no dismiss listener.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_distortion_msg_debug_success);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onPositive(confirm);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.keyListener(dismissKeyListener);

        builder.show();
    }

    /**
     * 失败提示弹窗,可重试
     */
    public static void showDistortionErrorDialog(Context context, int contentId, MaterialDialog.SingleButtonCallback confirm, MaterialDialog.SingleButtonCallback retry) {
        // contentId is a string resource id chosen by the caller.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(contentId);
        // Button roles are swapped compared with the other helpers. The "yes" text sits on the
        // negative button and fires confirm, while the positive button shows retry and fires
        // retry.
        builder.negativeText(R.string.recorderlib_recording_dialog_yes);
        builder.positiveText(R.string.recorderlib_record_dialog_distortion_btn_retry);
        builder.negativeColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.positiveColor(ResourceUtils.getColor2(R.color.follow_bt_pink));
        builder.onNegative(confirm);
        builder.onPositive(retry);
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.keyListener(dismissKeyListener);

        builder.show();
    }
}
