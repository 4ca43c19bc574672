/*
 * Connects the holder's four view fields to their layout views by id, and clears them again on
 * unbind. The constructor looks up each view with Utils.findRequiredViewAsType, which fails with
 * the quoted field name when an id is missing or has the wrong type. unbind nulls the fields and
 * the stored target.
 */
package com.lorrenia.livelib.room.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public class LiveChatActionGiftHolder_ViewBinding implements Unbinder {
  private LiveChatActionGiftHolder target;

  public LiveChatActionGiftHolder_ViewBinding(LiveChatActionGiftHolder target, View source) {
    this.target = target;

    target.tvFromUsername = Utils.findRequiredViewAsType(source, R.id.normal_chat_user_name, "field 'tvFromUsername'", TextView.class);
    target.tvActionContent = Utils.findRequiredViewAsType(source, R.id.live_chat_txv_content, "field 'tvActionContent'", TextView.class);
    target.ivGiftIcon = Utils.findRequiredViewAsType(source, R.id.action_gift_icon, "field 'ivGiftIcon'", ImageView.class);
    target.tvGiftCount = Utils.findRequiredViewAsType(source, R.id.tv_gift_count, "field 'tvGiftCount'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveChatActionGiftHolder target = this.target;
    // unbind may run only once: a second call finds target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFromUsername = null;
    target.tvActionContent = null;
    target.ivGiftIcon = null;
    target.tvGiftCount = null;
  }
}
