/*
 * Binds the four views of a FollowViewHolder. The constructor looks up each id under the source
 * view and stores it on the target, and unbind clears the fields again. Every lookup is required,
 * so a layout missing any id fails at bind time instead of leaving a null field.
 */
package com.lorrenia.quasato.hashtag.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class FollowViewHolder_ViewBinding implements Unbinder {
    private FollowViewHolder target;

    public FollowViewHolder_ViewBinding(FollowViewHolder target, View source) {
        this.target = target;

        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root_record_msg_edit_follow_item, "field 'rlRoot'", RelativeLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.record_edit_follow_item_iv, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.record_edit_follow_item_tv, "field 'textView'", TextView.class);
        // vSpline is stored as a plain View, so no type cast is checked for it.
        target.vSpline = Utils.findRequiredView(source, R.id.v_spline_record_msg_edit_follow_item, "field 'vSpline'");
    }

    @Override
    public void unbind() {
        FollowViewHolder target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlRoot = null;
        target.imageView = null;
        target.textView = null;
        target.vSpline = null;
    }
}
