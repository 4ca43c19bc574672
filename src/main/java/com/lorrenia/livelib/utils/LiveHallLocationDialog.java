/*
 * Shows a dialog built from the dialog_live_hall_location layout, with a request button and a
 * close button wired through ButterKnife. The request button dismisses the dialog and then asks
 * the LocationDialogListener to request the permission. Each dismissal reports onDialogDismissed
 * to a listener if one is set.
 */
package com.lorrenia.livelib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.livelib.R;

public class LiveHallLocationDialog extends BaseDialogFragment {
    private LocationDialogListener listener;

    public void setListener(LocationDialogListener listener) {
        this.listener = listener;
    }


    @OnClick(R.id.btw_dialog_request)
    void requestPermission() {
        // Without a listener this button does nothing, not even dismiss, so setListener has to be
        // called before the user can act.
        if (listener != null) {
            dismissDialog();
            listener.onRequestPermission();
        }
    }

    @OnClick(R.id.btw_dialog_close)
    void closeDialog() {
        dismissDialog();
    }

    public interface LocationDialogListener {
         void onDialogDismissed();

        void onRequestPermission();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_live_hall_location, null);

        builder.setView(view);
        // Binding happens on the inflated view before the dialog is built, so both buttons have
        // their click handlers.
        ButterKnife.bind(this, view);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }
}
