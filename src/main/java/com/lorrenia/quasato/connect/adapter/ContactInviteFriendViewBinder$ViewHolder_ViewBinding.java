/*
 * Wires the four views of a contact-invite row into the holder's fields and later clears them. The
 * constructor looks each view up by id under the given source view, and unbind nulls the same
 * fields so the holder stops referencing those views. unbind may be called only once per binding.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.view.TextAvatar;

public class ContactInviteFriendViewBinder$ViewHolder_ViewBinding implements Unbinder {
    private ContactInviteFriendViewBinder.ViewHolder target;

    public ContactInviteFriendViewBinder$ViewHolder_ViewBinding(ContactInviteFriendViewBinder.ViewHolder target, View source) {
        this.target = target;
        
        // Each lookup throws if the id is absent from the inflated row or points to a view of a
        // different type, and the quoted text names the field in that message.
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.invite_username, "field 'tvUsername'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.invite_phone, "field 'tvPhone'", TextView.class);
        target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.invite_avatar, "field 'tvAvatar'", TextAvatar.class);
        target.checkBoxInvite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'checkBoxInvite'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        ContactInviteFriendViewBinder.ViewHolder target = this.target;
        // A second unbind reaches this check because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tvUsername = null;
        target.tvPhone = null;
        target.tvAvatar = null;
        target.checkBoxInvite = null;
    }
}
