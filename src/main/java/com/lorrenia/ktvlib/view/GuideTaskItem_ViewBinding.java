/*
 * Finds the three GuideTaskItem child views by id and assigns them to its package-visible fields,
 * then clears them on unbind. ButterKnife.bind(this, this) in GuideTaskItem reaches this class
 * through its Target_ViewBinding name.
 */
package com.lorrenia.ktvlib.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class GuideTaskItem_ViewBinding implements Unbinder {

    private GuideTaskItem target;

    public GuideTaskItem_ViewBinding(GuideTaskItem target) {
        this(target, target);
    }

    public GuideTaskItem_ViewBinding(GuideTaskItem target, View source) {

        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type.
        target.mTxvContent = Utils.findRequiredViewAsType(source, R.id.txv_guide_task_content, "field 'mTxvContent'", TextView.class);
        target.mTxvExecute = Utils.findRequiredViewAsType(source, R.id.txv_guide_task_execute, "field " +
                "'mTxvExecute'", TextView.class);
        target.mIgvComplete = Utils.findRequiredViewAsType(source, R.id.igv_guide_task_complete, "field " +
                "'mIgvComplete'", ImageView.class);
    }

    @Override
    public void unbind() {
        GuideTaskItem target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxvContent = null;
        target.mTxvExecute = null;
        target.mIgvComplete = null;
    }
}
