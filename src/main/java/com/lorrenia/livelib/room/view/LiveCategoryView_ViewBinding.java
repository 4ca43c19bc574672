/*
 * Binds the three view fields of LiveCategoryView by id and clears them in unbind. A second unbind
 * throws because boundView is already null.
 */
package com.lorrenia.livelib.room.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public class LiveCategoryView_ViewBinding implements Unbinder {
    private LiveCategoryView boundView;

    public LiveCategoryView_ViewBinding(LiveCategoryView categoryView) {
        // The view acts as its own source, so ids are looked up among its children.
        this(categoryView, categoryView);
    }

    public LiveCategoryView_ViewBinding(LiveCategoryView categoryView, View source) {
        this.boundView = categoryView;
        // Utils.findRequiredView fails, using the quoted field description, when the id is missing
        // from the source.
        categoryView.mIconBack = Utils.findRequiredView(source, R.id.icon_back, "field 'mIconBack'");
        categoryView.mAdaptionViewGroupLayout = Utils.findRequiredViewAsType(source, R.id.viewgroup_tag, "field 'mAdaptionViewGroupLayout'", FlexBoxLayout.class);
        categoryView.mBtnOk = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk'");
    }

    @Override
    public void unbind() {
        LiveCategoryView categoryView = boundView;
        if (categoryView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            boundView = null;
            categoryView.mIconBack = null;
            categoryView.mAdaptionViewGroupLayout = null;
            categoryView.mBtnOk = null;

        }
    }
}
