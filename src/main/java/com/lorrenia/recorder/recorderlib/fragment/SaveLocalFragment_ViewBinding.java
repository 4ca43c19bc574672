/*
 * Binds the save screen's background, progress bar and cancel text from the layout and sends
 * cancel clicks to clickCancle; unbind clears the fields and removes the click listener.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.quasato.general.view.RoundProgressBar;

public class SaveLocalFragment_ViewBinding implements Unbinder {
    private SaveLocalFragment target;

    /**
     * Kept so unbind can detach the listener after the fragment's field has been nulled.
     */
    private View cancelView;

    public SaveLocalFragment_ViewBinding(SaveLocalFragment target, View source) {
        this.target = target;

        target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background_fragment_save_local, "field 'mIvBackground'", ImageView.class);
        target.mRpbProgress = Utils.findRequiredViewAsType(source, R.id.rpb_progress_fragment_save_local, "field 'mRpbProgress'", RoundProgressBar.class);
        View view;
        // Looked up as a plain View first, so the same instance serves both the typed field and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.tv_cancle_fragment_save_local, "field 'mTvCancle' and method 'clickCancle'");
        target.mTvCancle = Utils.castView(view, R.id.tv_cancle_fragment_save_local, "field 'mTvCancle'", TextView.class);
        cancelView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap calls clickCancle once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCancle();
            }
        });
    }

    @Override
    public void unbind() {
        SaveLocalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBackground = null;
        target.mRpbProgress = null;
        target.mTvCancle = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
