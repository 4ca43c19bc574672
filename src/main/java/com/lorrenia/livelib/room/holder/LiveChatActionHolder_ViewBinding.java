/*
 * Looks up the holder's name and content views by id with Utils.findRequiredViewAsType, which
 * reports the field name if a view is missing. unbind nulls both fields.
 */
package com.lorrenia.livelib.room.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public class LiveChatActionHolder_ViewBinding implements Unbinder {
  private LiveChatActionHolder target;

  public LiveChatActionHolder_ViewBinding(LiveChatActionHolder target, View source) {
    this.target = target;

    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.normal_chat_user_name, "field 'tvUsername'", TextView.class);
    target.tvActionContent = Utils.findRequiredViewAsType(source, R.id.live_chat_txv_content, "field 'tvActionContent'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveChatActionHolder target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUsername = null;
    target.tvActionContent = null;
  }
}
