/*
 * Shows a dialog with title, content and hint text and a fixed icon. Its close button dismisses
 * the dialog, and its confirm button passes the dialog to an OnConfirmListener. The text fields
 * are read only in onCreate, so they take effect only if they are set before the dialog is first
 * created.
 */
package com.lorrenia.quasato.locker.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class LockSwitchDialog extends Dialog implements View.OnClickListener{

    @BindView(R.id.tv_title_dialog_lock_switch)
    TextView tvTitle;
    @BindView(R.id.tv_content_dialog_lock_switch)
    TextView tvContent;
    @BindView(R.id.iv_icon_dialog_lock_switch)
    ImageView ivIcon;
    @BindView(R.id.iv_close_dialog_lock_switch)
    ImageView ivClose;
    @BindView(R.id.tv_hint_dialog_lock_switch)
    TextView tvHint;
    @BindView(R.id.tv_sure_dialog_lock_switch)
    TextView tvSure;


    private String title;
    private String content;
    private String hint;
    private OnConfirmListener confirmListener;


    protected LockSwitchDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock_switch);
        // This must come after setContentView, because the binding looks up views in the window's
        // decor view.
        ButterKnife.bind(this);



        // A null value shows as empty text rather than being passed to setText.
        tvTitle.setText(title != null ? title : "");
        tvContent.setText(content != null ? content : "");
        tvHint.setText(hint != null ? hint : "");
        ivIcon.setBackgroundResource(R.drawable.icon_lock_switch_dialog);

        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_dialog_lock_switch:
                dismiss();
                break;
            case R.id.tv_sure_dialog_lock_switch:
                if (confirmListener != null) {
                    // Confirming does not dismiss the dialog; the listener receives it and decides
                    // whether to close it.
                    confirmListener.onConfirm(this);
                }
                break;

        }
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
