/*
 * Fills and clears the title field of an invite category view holder, in the ButterKnife binding
 * style. The constructor looks up txt_title as a required TextView, and unbind drops the holder
 * and nulls the field.
 */
package com.lorrenia.quasato.share.bind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class InviteCollabCategoryBinder$ViewHolder_ViewBinding implements Unbinder {
    private InviteCollabCategoryBinder.ViewHolder holder;

    public InviteCollabCategoryBinder$ViewHolder_ViewBinding(InviteCollabCategoryBinder.ViewHolder target, View view) {
        this.holder = target;

        target.title = Utils.findRequiredViewAsType(view, R.id.txt_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        InviteCollabCategoryBinder.ViewHolder target = this.holder;
        // A second unbind finds the holder already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            target.title = null;
        }
    }
}
