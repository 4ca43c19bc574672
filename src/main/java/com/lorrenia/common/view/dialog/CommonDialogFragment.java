package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class CommonDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            // Unwrap the context to find out whether it is hosted by a FragmentActivity
            Context context = getContext();
            // The walk stops at the first FragmentActivity, or at the first context that is not a
            // ContextWrapper.
            while (context instanceof ContextWrapper) {
                if (context instanceof FragmentActivity) {
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            // A FragmentActivity host goes straight to the super call. Any other host gets setShowsDialog(false)
            // before it.
            if (context instanceof FragmentActivity) {
                super.onActivityCreated(savedInstanceState);
                return;
            }
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
