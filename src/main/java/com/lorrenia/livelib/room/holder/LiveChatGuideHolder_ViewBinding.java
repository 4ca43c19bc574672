/*
 * Assigns the holder's content and action text views from the layout by id. It fails with the
 * quoted field name if either view is absent or is not a TextView, and nulls both on unbind.
 */
package com.lorrenia.livelib.room.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public class LiveChatGuideHolder_ViewBinding implements Unbinder {
    private LiveChatGuideHolder target;

    public LiveChatGuideHolder_ViewBinding(LiveChatGuideHolder target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source, R.id.live_chat_txv_content, "field 'textView'", TextView.class);
        target.tvGuide = Utils.findRequiredViewAsType(source, R.id.live_chat_guide_action, "field 'tvGuide'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveChatGuideHolder target = this.target;
        // Unbinding twice is an error: the first call clears target, so the second throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
        target.tvGuide = null;
    }
}
