/*
 * Binds the root layout and the two text views of a HashTagListAdapter row onto its holder by id.
 * unbind releases them again, so the holder no longer references those views.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class HashTagListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HashTagListAdapter.ViewHolder target;

    public HashTagListAdapter$ViewHolder_ViewBinding(HashTagListAdapter.ViewHolder target, View source) {
        this.target = target;
        // Throws, naming 'rootLayout', if source has no view with this id, so the row layout must
        // contain all three ids.
        target.rootLayout = Utils.findRequiredView(source, R.id.hash_tag_layout, "field 'rootLayout'");
        target.name = Utils.findRequiredViewAsType(source, R.id.hash_tag_name, "field 'name'", TextView.class);
        target.num = Utils.findRequiredViewAsType(source, R.id.hash_tag_num, "field 'num'", TextView.class);
    }

    @Override
    public void unbind() {
        HashTagListAdapter.ViewHolder target = this.target;
        // A second unbind fails here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
        target.name = null;
        target.num = null;
    }
}
