/*
 * Binds the six SendCollabComponent.ViewHolder fields to their views in the item layout with
 * ButterKnife, and clears them again on unbind. The constructor fills every field at once, and
 * unbind may run only once.
 */
package com.lorrenia.quasato.chat.post.collab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SendCollabComponent$ViewHolder_ViewBinding implements Unbinder {
    private SendCollabComponent.ViewHolder target;

    public SendCollabComponent$ViewHolder_ViewBinding(SendCollabComponent.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted field name goes into that error message.
        target.cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'cover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.tv_play_info, "field 'subtitle'", TextView.class);
        target.sendBtn = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'sendBtn'", TextView.class);
        target.isVideoImg = Utils.findRequiredViewAsType(source, R.id.iv_is_video, "field 'isVideoImg'", ImageView.class);
        target.mIvIsPrivate = Utils.findRequiredViewAsType(source, R.id.iv_private, "field 'mIvIsPrivate'", ImageView.class);
    }

    @Override
    public void unbind() {
        SendCollabComponent.ViewHolder target = this.target;
        // A second unbind finds the target already null and throws here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the views.
        target.cover = null;
        target.title = null;
        target.subtitle = null;
        target.sendBtn = null;
        target.isVideoImg = null;
        target.mIvIsPrivate = null;
    }
}
