/*
 * Connects a MessageChorusUpQueueViewBinder.CommentViewHolder to its row. It looks up the name
 * text, join button, root view and flex layout by id, and sets all four to null on unbind.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class MessageChorusUpQueueViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  private MessageChorusUpQueueViewBinder.CommentViewHolder target;

  public MessageChorusUpQueueViewBinder$CommentViewHolder_ViewBinding(
      MessageChorusUpQueueViewBinder.CommentViewHolder target, View view) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    target.btJoin = Utils.findRequiredViewAsType(view, R.id.bt_join, "field 'btJoin'", TextView.class);
    target.rootView = Utils.findRequiredView(view, R.id.root_view, "field 'rootView'");
    // The root and flex layout are taken as plain views, since the binder only changes their
    // visibility, background, tag and long-click listener.
    target.flexLayout = Utils.findRequiredView(view, R.id.flex_layout, "field 'flexLayout'");
  }

  @Override
  public void unbind() {
    MessageChorusUpQueueViewBinder.CommentViewHolder target = this.target;
    // A repeated unbind throws because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.btJoin = null;
    target.rootView = null;
    target.flexLayout = null;
  }
}
