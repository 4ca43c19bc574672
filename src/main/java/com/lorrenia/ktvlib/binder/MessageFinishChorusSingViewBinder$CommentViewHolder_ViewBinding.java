/*
 * Looks up the name text, message text and root view of a chorus-finished row by id inside
 * `source` and stores them in the holder. `rootView` is found as a plain `View` with no type
 * check. `unbind` nulls all three fields and throws if called twice.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.ktvlib.R;

import butterknife.internal.Utils;

public class MessageFinishChorusSingViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  private MessageFinishChorusSingViewBinder.CommentViewHolder target;

  public MessageFinishChorusSingViewBinder$CommentViewHolder_ViewBinding(
      MessageFinishChorusSingViewBinder.CommentViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    // `findRequiredView` checks only that the id exists, which matches the holder's untyped
    // `rootView` field.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
  }

  @Override
  public void unbind() {
    MessageFinishChorusSingViewBinder.CommentViewHolder target = this.target;
    // A second `unbind` finds `target` already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvMsg = null;
    target.rootView = null;
  }
}
