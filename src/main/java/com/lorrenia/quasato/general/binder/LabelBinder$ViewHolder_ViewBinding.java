/*
 * Fills LabelBinder.ViewHolder's sublist field with the R.id.rcc_sublist view found under the
 * source view, and throws if that view is missing or is not a RecyclerView. unbind clears the
 * field and may run only once.
 */
package com.lorrenia.quasato.general.binder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorrenia.quasato.general.R;

public final class LabelBinder$ViewHolder_ViewBinding implements Unbinder {
    private LabelBinder.ViewHolder target;

    public LabelBinder$ViewHolder_ViewBinding(LabelBinder.ViewHolder target, View source) {
        this.target = target;
        target.sublist = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rcc_sublist, "field 'sublist'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LabelBinder.ViewHolder target = this.target;
        // target is set to null on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sublist = null;
    }
}
