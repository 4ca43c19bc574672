/*
 * Binds SongDetailHotChartsFragment's nested scroll view, its empty-state container and a pixel
 * dimension on top of the base pull-list bindings, and clears them again in unbind. The
 * constructor runs the base binding first and then fills the subclass fields.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SongDetailHotChartsFragment_ViewBinding extends BasePullRecyclerViewFragment_ViewBinding {

    private SongDetailHotChartsFragment target;

    public SongDetailHotChartsFragment_ViewBinding(SongDetailHotChartsFragment target,
            View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and its
        // message names the field.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.comment_nsv, "field 'nestedScrollView'",
                NestedScrollView.class);
        target.layoutContainerEmpty = Utils.findRequiredViewAsType(source, R.id.layout_container_empty, "field 'layoutContainerEmpty'",
                FrameLayout.class);
        // Read in pixels from margin_normal_80; as a primitive it is left untouched by unbind.
        target.margin100 = source.getContext().getResources().getDimensionPixelSize(R.dimen.margin_normal_80);
    }

    @Override
    public void unbind() {
        SongDetailHotChartsFragment target = this.target;
        // Calling unbind a second time throws, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.nestedScrollView = null;
        target.layoutContainerEmpty = null;
        // The subclass fields are cleared before the base class clears its own.
        super.unbind();
    }
}
