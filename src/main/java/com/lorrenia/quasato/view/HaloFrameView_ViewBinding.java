/*
 * Binds the three halo ImageViews of a HaloFrameView by id, with class checks, and nulls them on
 * unbind; the view's ButterKnife.bind(this) call depends on these assignments.
 */
package com.lorrenia.quasato.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class HaloFrameView_ViewBinding implements Unbinder {
    private HaloFrameView target;

    /**
     * Uses the target itself as the root for the lookups.
     */
    public HaloFrameView_ViewBinding(HaloFrameView target) {
        this(target, target);
    }

    public HaloFrameView_ViewBinding(HaloFrameView target, View source) {
        this.target = target;

        target.imageView1 = Utils.findRequiredViewAsType(source, R.id.library_live_halo_1, "field 'imageView1'", ImageView.class);
        target.imageView2 = Utils.findRequiredViewAsType(source, R.id.library_live_halo_2, "field 'imageView2'", ImageView.class);
        target.imageView3 = Utils.findRequiredViewAsType(source, R.id.library_live_halo_3, "field 'imageView3'", ImageView.class);
    }

    @Override
    public void unbind() {
        HaloFrameView target = this.target;
        // A second unbind throws, as target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView1 = null;
        target.imageView2 = null;
        target.imageView3 = null;
    }
}
