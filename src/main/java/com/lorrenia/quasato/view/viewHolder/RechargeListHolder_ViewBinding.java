/*
 * Assigns the two text views of a RechargeListHolder from a row view and clears them on unbind,
 * which may run only once.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class RechargeListHolder_ViewBinding implements Unbinder {
    private RechargeListHolder target;

    public RechargeListHolder_ViewBinding(RechargeListHolder target, View source) {
        this.target = target;

        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
        // mBtnRecharge is filled from txt_description and typed as TextView, so the layout element
        // at that id must be a TextView or a subclass of it.
        target.mBtnRecharge = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'mBtnRecharge'", TextView.class);
    }

    @Override
    public void unbind() {
        RechargeListHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtTitle = null;
        target.mBtnRecharge = null;
    }
}
