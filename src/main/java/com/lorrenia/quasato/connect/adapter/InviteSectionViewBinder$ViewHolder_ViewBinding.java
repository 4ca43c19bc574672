/*
 * Binds the single heading text view of an invite-section row by id, throwing an exception that
 * names the field if the view is missing, and clears it on unbind.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class InviteSectionViewBinder$ViewHolder_ViewBinding implements Unbinder {
    private InviteSectionViewBinder.ViewHolder target;

    public InviteSectionViewBinder$ViewHolder_ViewBinding(InviteSectionViewBinder.ViewHolder target, View source) {
        this.target = target;
        
        target.txtInviteSection = Utils.findRequiredViewAsType(source, R.id.txt_invite_section, "field 'txtInviteSection'", TextView.class);
    }

    @Override
    public void unbind() {
        InviteSectionViewBinder.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a repeat unbind throws instead of clearing the field twice.
        this.target = null;
        
        target.txtInviteSection = null;
    }
}
