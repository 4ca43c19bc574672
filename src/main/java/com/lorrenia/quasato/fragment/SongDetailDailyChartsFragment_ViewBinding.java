/*
 * Binds the two extra views and the pixel dimension of SongDetailDailyChartsFragment right after
 * the base binding has bound the shared pull-list views. findRequiredViewAsType fails if a view is
 * missing or has the wrong type. unbind clears the two view fields before the base bindings,
 * margin100 keeps its value, and a second unbind throws IllegalStateException.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SongDetailDailyChartsFragment_ViewBinding extends BasePullRecyclerViewFragment_ViewBinding {
    private SongDetailDailyChartsFragment target;

    public SongDetailDailyChartsFragment_ViewBinding(SongDetailDailyChartsFragment target, View source) {
        super(target, source);
        this.target = target;
    
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.comment_nsv, "field 'nestedScrollView'", NestedScrollView.class);
        target.layoutContainerEmpty = Utils.findRequiredViewAsType(source, R.id.layout_container_empty, "field 'layoutContainerEmpty'", FrameLayout.class);
        target.margin100 = source.getContext().getResources().getDimensionPixelSize(R.dimen.margin_normal_80);
    }

    @Override
    public void unbind() {
        SongDetailDailyChartsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    

        target.nestedScrollView = null;
        target.layoutContainerEmpty = null;
        super.unbind();
    }
}
