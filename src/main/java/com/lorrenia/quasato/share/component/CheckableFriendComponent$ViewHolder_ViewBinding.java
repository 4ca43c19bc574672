/*
 * Connects the three views of a CheckableFriendComponent.ViewHolder to the children of its row
 * view, and later releases them. The constructor looks up each child by id and by type. After
 * that, unbind may be called once, because it drops its target and throws on a second call.
 */
package com.lorrenia.quasato.share.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class CheckableFriendComponent$ViewHolder_ViewBinding implements Unbinder {
  private CheckableFriendComponent.ViewHolder target;

  public CheckableFriendComponent$ViewHolder_ViewBinding(CheckableFriendComponent.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.cbChoose = Utils.findRequiredViewAsType(source, R.id.cb_choose, "field 'cbChoose'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckableFriendComponent.ViewHolder target = this.target;
    // Clearing target before the fields are nulled is what makes any repeated unbind throw rather
    // than act twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.cbChoose = null;
    target.tvName = null;
  }
}
