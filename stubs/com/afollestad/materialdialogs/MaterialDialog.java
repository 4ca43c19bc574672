/*
 * Stand-in for material-dialogs 0.9.6.0's MaterialDialog and its Builder: the served AAR is built
 * on the support library (appcompat-v7, recyclerview-v7), which this AndroidX build can't load
 * without jetifier. Only the members the app calls, done with the platform's AlertDialog: title,
 * content or a custom view, positive and negative buttons with their colours and callbacks,
 * cancel and dismiss settings; a button runs its callback and closes the dialog unless
 * autoDismiss(false) was set.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class MaterialDialog extends AlertDialog {

    /** Called when a button of the dialog is pressed. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.customView != null) {
            setView(builder.customView);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setOnKeyListener(builder.keyListener);
        setOnDismissListener(builder.dismissListener);
        setOnCancelListener(builder.cancelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindButton(BUTTON_POSITIVE, DialogAction.POSITIVE, builder.onPositive, builder.positiveColor);
        bindButton(BUTTON_NEGATIVE, DialogAction.NEGATIVE, builder.onNegative, builder.negativeColor);
    }

    private void bindButton(int which, DialogAction action, SingleButtonCallback callback, Integer color) {
        Button button = getButton(which);
        if (button == null) {
            return;
        }
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> onButtonClick(action, callback));
    }

    void onButtonClick(DialogAction action, SingleButtonCallback callback) {
        if (callback != null) {
            callback.onClick(this, action);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        Integer positiveColor;
        Integer negativeColor;
        View customView;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean autoDismiss = true;
        DialogInterface.OnKeyListener keyListener;
        DialogInterface.OnDismissListener dismissListener;
        DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            return negativeColor(context.getColor(colorRes));
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder keyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
