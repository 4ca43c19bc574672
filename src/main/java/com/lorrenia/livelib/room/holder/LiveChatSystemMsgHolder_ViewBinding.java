/*
 * Binds the holder's single text view by id and fails with the quoted field name if it is missing.
 * unbind nulls it again.
 */
package com.lorrenia.livelib.room.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public class LiveChatSystemMsgHolder_ViewBinding implements Unbinder {
  private LiveChatSystemMsgHolder target;

  public LiveChatSystemMsgHolder_ViewBinding(LiveChatSystemMsgHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.live_room_chat_sys_content, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveChatSystemMsgHolder target = this.target;
    // A second unbind throws IllegalStateException, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
