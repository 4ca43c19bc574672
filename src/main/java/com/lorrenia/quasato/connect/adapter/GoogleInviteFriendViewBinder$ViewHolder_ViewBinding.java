/*
 * Wires the email, name, checkbox and avatar views of a Google-contact invite row into the
 * holder's fields and clears them again. The constructor finds each view by id under the source
 * view and throws, naming the field, when one is missing or of another type. unbind nulls the
 * fields so the holder drops those views.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.view.TextAvatar;

public class GoogleInviteFriendViewBinder$ViewHolder_ViewBinding implements Unbinder {
    private GoogleInviteFriendViewBinder.ViewHolder target;

    public GoogleInviteFriendViewBinder$ViewHolder_ViewBinding(GoogleInviteFriendViewBinder.ViewHolder target, View source) {
        this.target = target;
        
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.invite_email, "field 'tvEmail'", TextView.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.invite_username, "field 'tvUsername'", TextView.class);
        target.checkBoxInvite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'checkBoxInvite'", CheckBox.class);
        target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.invite_avatar, "field 'tvAvatar'", TextAvatar.class);
    }

    @Override
    public void unbind() {
        GoogleInviteFriendViewBinder.ViewHolder target = this.target;
        // Only the first unbind gets past this check; after it target is null, so any further call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tvEmail = null;
        target.tvUsername = null;
        target.checkBoxInvite = null;
        target.tvAvatar = null;
    }
}
