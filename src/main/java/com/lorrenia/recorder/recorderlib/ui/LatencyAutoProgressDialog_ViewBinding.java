/*
 * ButterKnife binding that fills the dialog's three annotated view fields from a source view and
 * clears them on unbind. The one-argument constructor searches the window's decor view, so the
 * content view must already be set. Each lookup fails if no view has its id or the view is of the
 * wrong type. unbind clears target first and throws if it is called again.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.quasato.general.view.RoundProgressBar;

public class LatencyAutoProgressDialog_ViewBinding implements Unbinder {
    private LatencyAutoProgressDialog target;

    public LatencyAutoProgressDialog_ViewBinding(LatencyAutoProgressDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public LatencyAutoProgressDialog_ViewBinding(LatencyAutoProgressDialog target, View source) {
        this.target = target;

        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content_dialog_latency_auto_progress, "field 'tvContent'", TextView.class);
        target.rpbProgress = Utils.findRequiredViewAsType(source, R.id.rpb_progress_dialog_latency_auto_progress, "field 'rpbProgress'", RoundProgressBar.class);
        target.tvOperation = Utils.findRequiredViewAsType(source, R.id.tv_operation_dialog_latency_auto_progress, "field 'tvOperation'", TextView.class);
    }

    @Override
    public void unbind() {
        LatencyAutoProgressDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
        target.rpbProgress = null;
        target.tvOperation = null;
    }
}
