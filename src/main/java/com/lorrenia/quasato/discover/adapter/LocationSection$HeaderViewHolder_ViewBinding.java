/*
 * Binds the name_tv text view of a LocationSection header onto HeaderViewHolder.mNameTv. unbind
 * clears that field and the stored holder, so a second unbind throws.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class LocationSection$HeaderViewHolder_ViewBinding implements Unbinder {
    private LocationSection.HeaderViewHolder target;

    public LocationSection$HeaderViewHolder_ViewBinding(LocationSection.HeaderViewHolder target, View source) {
        this.target = target;
        // Throws, naming 'mNameTv', if the header view has no name_tv of type TextView.
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        LocationSection.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mNameTv = null;
    }
}
