/*
 * Wires the count view of HotCommentTitleViewBinder.CommentTitleHolder to its id and clears it on
 * unbind. The lookup throws if the view is missing or is not a TextView, and unbind throws when
 * called a second time.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class HotCommentTitleViewBinder$CommentTitleHolder_ViewBinding implements Unbinder {
    private HotCommentTitleViewBinder.CommentTitleHolder target;

    @UiThread
    public HotCommentTitleViewBinder$CommentTitleHolder_ViewBinding(
            HotCommentTitleViewBinder.CommentTitleHolder target, View source) {
        this.target = target;

        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num_item_play_detail_hot_comment_title, "field 'tvNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotCommentTitleViewBinder.CommentTitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first is what makes a repeated unbind fail.
        this.target = null;

        target.tvNum = null;
    }
}
