/*
 * LoadingDialog whose onCreate, after the parent's, turns off both back-press cancel and
 * outside-touch cancel, so whatever canTouchOutside the parent got no longer applies once the
 * dialog is created.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lorrenia.common.view.dialog.LoadingDialog;

public class NonCancelableDialog extends LoadingDialog {

    public NonCancelableDialog(@NonNull Context context, boolean canTouchOutside) {
        super(context, canTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
