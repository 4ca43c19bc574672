/*
 * Fills the four view fields of a DMJoinViewHolder from its inflated view by id. Butter Knife's
 * required lookups throw if an id is missing or has the wrong type, and unbind sets the fields to
 * null again.
 */
package com.lorrenia.quasato.online.view.anim;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.onlinelib.R;

public class EnterViewBinder$DMJoinViewHolder_ViewBinding implements Unbinder {
    private EnterViewBinder.DMJoinViewHolder target;

    public EnterViewBinder$DMJoinViewHolder_ViewBinding(EnterViewBinder.DMJoinViewHolder target,
                                                        View source) {
        this.target = target;

        target.imgBg = Utils.findRequiredView(source, R.id.img_bg, "field 'imgBg'");
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", BadgeAvatarView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    }

    @Override
    public void unbind() {
        EnterViewBinder.DMJoinViewHolder target = this.target;
        // The first unbind clears target, so a second call fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBg = null;
        target.rootView = null;
        target.civAvatar = null;
        target.tvComment = null;
    }
}
