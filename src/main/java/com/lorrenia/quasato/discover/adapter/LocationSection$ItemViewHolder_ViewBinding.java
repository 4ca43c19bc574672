/*
 * Binds the name_tv text view of a LocationSection row onto ItemViewHolder.mNameTv. unbind clears
 * it and the stored holder, so it can run only once.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class LocationSection$ItemViewHolder_ViewBinding implements Unbinder {
    private LocationSection.ItemViewHolder target;

    public LocationSection$ItemViewHolder_ViewBinding(LocationSection.ItemViewHolder target, View source) {
        this.target = target;
        // Throws, naming 'mNameTv', if the row view has no name_tv of type TextView.
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        LocationSection.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mNameTv = null;
    }
}
