/*
 * Builds the view holder's user-info field from the item's root view and clears it again when
 * unbound. Construct it with the holder and that view, then call unbind once.
 */
package com.lorrenia.quasato.lofter.detail.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.playdetail.view.UserInfoItemView;

public class PictureDetailInfoBinder$PictureDetailInfoViewHolder_ViewBinding implements Unbinder {
    private PictureDetailInfoBinder.PictureDetailInfoViewHolder target;

    public PictureDetailInfoBinder$PictureDetailInfoViewHolder_ViewBinding(PictureDetailInfoBinder.PictureDetailInfoViewHolder target, View source) {
        this.target = target;

        // This throws if the item view has no view with this id, or if that view is not a
        // UserInfoItemView.
        target.mVUserInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'mVUserInfo'", UserInfoItemView.class);
    }

    @Override
    public void unbind() {
        PictureDetailInfoBinder.PictureDetailInfoViewHolder target = this.target;
        // The first unbind call nulls target, so a second call fails here instead of clearing an
        // already cleared holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVUserInfo = null;
    }
}
