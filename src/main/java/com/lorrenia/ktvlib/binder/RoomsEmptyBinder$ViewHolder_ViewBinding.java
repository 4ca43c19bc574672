/*
 * Binds the empty-list holder's prompt text view by id with a type check and nulls it on unbind.
 * The holder reference is dropped first, so a second unbind throws.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class RoomsEmptyBinder$ViewHolder_ViewBinding implements Unbinder {
    private RoomsEmptyBinder.ViewHolder target;

    public RoomsEmptyBinder$ViewHolder_ViewBinding(RoomsEmptyBinder.ViewHolder target, View source) {
        this.target = target;

        target.prompt = Utils.findRequiredViewAsType(source, R.id.txt_prompt, "field 'prompt'", TextView.class);
    }

    @Override
    public void unbind() {
        RoomsEmptyBinder.ViewHolder target = this.target;
        // A null target means unbind already ran, so this call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.prompt = null;
    }
}
