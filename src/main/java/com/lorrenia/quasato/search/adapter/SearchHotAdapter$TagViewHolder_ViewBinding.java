/*
 * Butter Knife binding for a hot keyword tag. The constructor finds the required tv_name TextView
 * in the row and assigns it to the holder. unbind() clears that field and drops the holder, and it
 * throws if called again.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SearchHotAdapter$TagViewHolder_ViewBinding implements Unbinder {
    private SearchHotAdapter.TagViewHolder holder;

    public SearchHotAdapter$TagViewHolder_ViewBinding(final SearchHotAdapter.TagViewHolder holder, View source) {
        this.holder = holder;
        holder.mTvName=Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchHotAdapter.TagViewHolder holder = this.holder;
        // The holder is nulled on the first unbind, so a repeat call is an error.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.mTvName=null;
    }
}
