/*
 * Shows a non-cancelable tip about swiping in the live page, with confirm and cancel buttons and a
 * "no tip" toggle. show() builds the fragment, adds it under the tag "scroll" and runs the
 * transaction at once. onClick reports the choice to the listener and dismisses; confirming with
 * the toggle selected also stores the current time in preferences.
 */
package com.lorrenia.livelib.room.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.livelib.R;

/**
 * 直播页左右滑动的提示弹窗
 */
public class ScrollingTipDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    private View noTipCheck;
    private View okButton;
    private View cancelButton;
    private ScrollingTipListener listener;

    public interface ScrollingTipListener {
        void onConfirm();

        void onCancel();
    }

    public static void show(FragmentManager manager, ScrollingTipListener listener) {
        // A null manager, or a fragment already tagged "scroll", means no new dialog; exceptions
        // while committing are swallowed, so show never throws.
        if (manager == null) return;
        ScrollingTipDialog dialog = new ScrollingTipDialog();
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            if (dialog.isAdded()) {
                manager.beginTransaction()
                        .remove(dialog)
                        .commit();
                manager.executePendingTransactions();
            } else if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
                if (manager.findFragmentByTag("scroll") != null) {
                    return;
                }
                transaction.add(dialog, "scroll");
                // Not cancelable, so only the two buttons close it. commitAllowingStateLoss lets
                // the add go through even after state is saved, and executePendingTransactions
                // applies it before returning.
                dialog.setCancelable(false);
                dialog.setListener(listener);
                transaction.commitAllowingStateLoss();
                manager.executePendingTransactions();
                transaction.show(dialog);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // requestFeature has to be called before the dialog's content is set, which is why it
            // runs here ahead of inflation.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        View root = inflater.inflate(R.layout.dialog_live_page_scrolling_tip, container, false);

        noTipCheck = root.findViewById(R.id.no_tip_choice);
        okButton = root.findViewById(R.id.dialog_ok);
        cancelButton = root.findViewById(R.id.dialog_cancel);

        noTipCheck.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.no_tip_choice) {
            noTipCheck.setSelected(!noTipCheck.isSelected());
        } else if (id == R.id.dialog_ok) {
            if (listener != null) {
                // The time is saved only on confirm with the toggle selected and a listener set;
                // cancel never saves it.
                if (noTipCheck.isSelected()) {
                    AppPreferences2.INSTANCE.setLiveScrollDialogLastShowTime(System.currentTimeMillis());
                }
                listener.onConfirm();
            }
            dismiss();
        } else if (id == R.id.dialog_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    public void setListener(ScrollingTipListener listener) {
        this.listener = listener;
    }


}
