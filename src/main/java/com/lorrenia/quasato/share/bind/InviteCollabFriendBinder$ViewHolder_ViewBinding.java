/*
 * Fills and clears the avatar, stage name and invite checkbox fields of an invite friend view
 * holder. The constructor looks up each field by id as a required view of the stated type. unbind
 * drops the holder and nulls all three fields, and it throws IllegalStateException if called again
 * after that.
 */
package com.lorrenia.quasato.share.bind;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class InviteCollabFriendBinder$ViewHolder_ViewBinding implements Unbinder {
    private InviteCollabFriendBinder.ViewHolder holder;

    public InviteCollabFriendBinder$ViewHolder_ViewBinding(InviteCollabFriendBinder.ViewHolder target, View view) {
        this.holder = target;

        // Each lookup passes its field name for the error message used when the view is missing or
        // has the wrong type.
        target.avatar = Utils.findRequiredViewAsType(view, R.id.img_avatar, "field 'avatar'", CircleImageView.class);
        target.stagename = Utils.findRequiredViewAsType(view, R.id.txt_stagename, "field 'stagename'", TextView.class);
        target.invite = Utils.findRequiredViewAsType(view, R.id.chk_invite, "field 'invite'", CheckBox.class);
    }

    @Override
    public void unbind() {
        InviteCollabFriendBinder.ViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            target.avatar = null;
            target.stagename = null;
            target.invite = null;
        }
    }
}
