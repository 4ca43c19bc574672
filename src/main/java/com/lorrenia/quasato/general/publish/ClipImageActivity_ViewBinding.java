/*
 * Binds the activity's ClipImageLayout and STLoadingView fields by view id, using the window's
 * decor view when no source view is given, and unbind sets both fields back to null.
 */
package com.lorrenia.quasato.general.publish;

import android.view.View;

import butterknife.Unbinder;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.publish.view.cropimage.ClipImageLayout;

public final class ClipImageActivity_ViewBinding implements Unbinder {
    private ClipImageActivity target;

    public ClipImageActivity_ViewBinding(ClipImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ClipImageActivity_ViewBinding(ClipImageActivity target, View source) {
        this.target = target;

        target.mCropImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cil_activity_clipimage, "field 'mCropImageView'", ClipImageLayout.class);
        target.lytLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
    }

    @Override
    public void unbind() {
        ClipImageActivity target = this.target;
        // Because target is set to null below, a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCropImageView = null;
        target.lytLoading = null;
    }
}
