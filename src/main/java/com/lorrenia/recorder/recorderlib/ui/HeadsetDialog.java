/*
 * Shows a headset notice whose second sentence is styled white and bold; the confirm button or a
 * touch outside closes it. The constructor reads two device flags and builds the view at once, so
 * the text views exist as soon as the dialog is constructed. Both onStart and each regained window
 * focus hide the status bar, unless either flag is set, so it stays hidden after focus returns.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.extensions.WindowUtils;
import com.lorrenia.recorder.recorderlib.R;

public class HeadsetDialog extends Dialog {
    private TextView titleView;
    private TextView confirmButton;
    private boolean isTablet;
    private boolean hasNotch;


    public HeadsetDialog(@NonNull Context context) {
        super(context, R.style.recorderlib_Headset_Dialog_Style);
        isTablet = DeviceUtils2.hasNotch(context);
        hasNotch = DeviceUtils2.hasNotch(context);
        // Runs last because it sets the content view and wires listeners on the dialog that super
        // has just built.
        initView(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null && !isTablet && !hasNotch) {
            WindowUtils.hideStatusBar(getWindow());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only when focus is gained, so the status bar is hidden again each time the window
        // returns to the front.
        if (hasFocus && getWindow() != null && !isTablet && !hasNotch) {
            WindowUtils.hideStatusBar(getWindow());
        }
    }

    private void initView(@NonNull Context context) {
        setContentView(R.layout.recorderlib_dialog_headset_layout);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.recording_headset_dialog_msg_tv);
        confirmButton = findViewById(R.id.recording_headset_dialog_i_know_btn);
        String msg_de = context.getString(R.string.recorderlib_recording_headset_dialog_msg);
        String msg_low_delay = context.getString(R.string.recorderlib_recording_headset_dialog_blod_msg);
        // The spans start at the length of the first message, so the separating space and the
        // whole second message are styled. For example, a 10-char first part and a 5-char second
        // part give a 16-char string styled from index 10 to 16.
        SpannableString spannableString = new SpannableString(new StringBuilder(msg_de).append(" ").append(msg_low_delay));
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)), msg_de.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), msg_de.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }


    public void setMessage(String text) {
        // Replaces the spanned text with plain text, so the bold styling is lost and the whole
        // message turns white.
        titleView.setTextColor(ResourceUtils.getColor2(R.color.white));
        titleView.setText(text);
    }
}
