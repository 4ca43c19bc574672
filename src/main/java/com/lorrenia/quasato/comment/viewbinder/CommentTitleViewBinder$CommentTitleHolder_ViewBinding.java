/*
 * Wires the title and no-comment hint fields of CommentTitleViewBinder.CommentTitleHolder to their
 * views by id, and unbind clears them. A missing or wrongly typed view makes the constructor
 * throw, and a second unbind throws because the target is already null.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class CommentTitleViewBinder$CommentTitleHolder_ViewBinding implements Unbinder {
    private CommentTitleViewBinder.CommentTitleHolder target;

    @UiThread
    public CommentTitleViewBinder$CommentTitleHolder_ViewBinding(CommentTitleViewBinder.CommentTitleHolder target,
            View source) {
        this.target = target;

        target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.item_play_title_name, "field 'tvTitleName'", TextView.class);
        target.tvNoCommentHint = Utils.findRequiredViewAsType(source, R.id.item_play_no_comment_hint, "field 'tvNoCommentHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentTitleViewBinder.CommentTitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before the fields is what makes any later unbind fail.
        this.target = null;

        target.tvTitleName = null;
        target.tvNoCommentHint = null;
    }
}
