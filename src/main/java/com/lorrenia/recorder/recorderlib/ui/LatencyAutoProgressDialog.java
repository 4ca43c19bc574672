/*
 * Non-cancelable dialog with a round progress bar, a content text and one action button, built
 * through Builder. Builder values are copied in the constructor, but the views exist only after
 * onCreate binds them. So setProgress stores the value and applies it only once the bar is bound,
 * and onCreate applies the stored value. Tapping the button dismisses the dialog first and then
 * notifies the DialogClickListener.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.quasato.general.view.RoundProgressBar;

public class LatencyAutoProgressDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.rpb_progress_dialog_latency_auto_progress)
    RoundProgressBar rpbProgress;

    @BindView(R.id.tv_content_dialog_latency_auto_progress)
    TextView tvContent;

    @BindView(R.id.tv_operation_dialog_latency_auto_progress)
    TextView tvOperation;
    /**
     * buttonText : 按钮文字
     * clickListener : 按钮点击事件
     * title : 标题
     */

    private String buttonText;
    private LatencyAutoProgressDialog.DialogClickListener clickListener;
    private String title;
    private Context context;
    /**
     * Latest progress, kept so that a value set before onCreate still shows once the views are
     * bound.
     */
    private int progress;

    private LatencyAutoProgressDialog(Builder builder) {
        super(builder.context, R.style.recorderlib_LockSwitchDialog);
        this.context = builder.context;
        this.title = builder.title;
        this.buttonText = builder.buttonText;
        this.clickListener = builder.clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorderlib_dialog_latency_auto_progress);
        // Must follow setContentView, because binding looks up the views in the content just set.
        ButterKnife.bind(this);

        // A null title or null button text is shown as an empty string.
        tvContent.setText(this.title != null ? this.title : "");
        rpbProgress.setProgress(this.progress);
        tvOperation.setText(this.buttonText != null ? this.buttonText : "");

        tvOperation.setOnClickListener(this);
        // Back press cannot close the dialog; the only dismiss call in this class is in the button
        // handler.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_operation_dialog_latency_auto_progress) {
            // The dialog is dismissed before the listener runs, so the listener receives a dialog
            // that is already closing.
            dismiss();
            if (this.clickListener != null) {
                this.clickListener.onClick(this);
            }
        }
    }


    /**
     * 对外暴露接口
     *
     * @param progress 进度条信息
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // rpbProgress stays null until onCreate binds it.
        if (this.rpbProgress != null) {
            this.rpbProgress.setProgress(progress);
        }
    }

    /**
     * Only the context is required; title and button default to null, which onCreate shows as
     * empty text.
     */
    public static final class Builder {

        private Context context;
        private String title;
        private String buttonText;
        private DialogClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public LatencyAutoProgressDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LatencyAutoProgressDialog.Builder setButton(String buttonText, DialogClickListener clickListener) {
            this.buttonText = buttonText;
            this.clickListener = clickListener;
            return this;
        }

        public LatencyAutoProgressDialog build() {
            return new LatencyAutoProgressDialog(this);
        }
    }

    public interface DialogClickListener {
        void onClick(Dialog dialog);
    }
}
