/*
 * Looks up the photo, both name lines and the follow button of a user row by id and stores them in
 * the holder's fields, then nulls those fields on unbind. Each lookup throws, naming the quoted
 * field, if the view is missing or of the wrong type.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class InsideUserViewBinder$ViewHolder_ViewBinding implements Unbinder {
    private InsideUserViewBinder.ViewHolder target;

    public InsideUserViewBinder$ViewHolder_ViewBinding(InsideUserViewBinder.ViewHolder target, View source) {
        this.target = target;
        
        target.insideUsernameTxt = Utils.findRequiredViewAsType(source, R.id.inside_username, "field 'insideUsernameTxt'", TextView.class);
        target.outsideUsernameTxt = Utils.findRequiredViewAsType(source, R.id.outside_username, "field 'outsideUsernameTxt'", TextView.class);
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.inside_user_photo, "field 'avatarImg'", CircleImageView.class);
        target.followTxt = Utils.findRequiredViewAsType(source, R.id.btn_follower_follow, "field 'followTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        InsideUserViewBinder.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means any second unbind hits the check above and
        // throws.
        this.target = null;
        
        target.insideUsernameTxt = null;
        target.outsideUsernameTxt = null;
        target.avatarImg = null;
        target.followTxt = null;
    }
}
