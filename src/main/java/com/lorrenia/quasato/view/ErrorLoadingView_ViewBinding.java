/*
 * Resolves the four child views of an ErrorLoadingView by id, with class checks, and writes them
 * into its package-private fields; unbind sets them back to null. ErrorLoadingView's
 * ButterKnife.bind(this) call depends on these assignments.
 */
package com.lorrenia.quasato.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ErrorLoadingView_ViewBinding implements Unbinder {
    private ErrorLoadingView target;

    /**
     * Searches inside the target itself.
     */
    public ErrorLoadingView_ViewBinding(ErrorLoadingView target) {
        this(target, target);
    }

    /**
     * The source must contain all four ids with the expected classes, or binding fails at the
     * first mismatch.
     */
    public ErrorLoadingView_ViewBinding(ErrorLoadingView target, View source) {
        this.target = target;

        target.starIv = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'starIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'titleTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'contentTv'", TextView.class);
        target.refreshLay = Utils.findRequiredViewAsType(source, R.id.ll_nodata_refresh, "field 'refreshLay'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ErrorLoadingView target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.starIv = null;
        target.titleTv = null;
        target.contentTv = null;
        target.refreshLay = null;
    }
}
