/*
 * Butter Knife binding for a search history row. The constructor finds the required tv_name
 * TextView in the row and assigns it to the holder. unbind() clears that field and forgets the
 * holder, so the views can be released.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SearchHistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
    private SearchHistoryAdapter.HistoryViewHolder holder;

    public SearchHistoryAdapter$HistoryViewHolder_ViewBinding(final SearchHistoryAdapter.HistoryViewHolder holder, View source) {
        this.holder = holder;
        holder.mTvName=Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchHistoryAdapter.HistoryViewHolder holder = this.holder;
        // Unbinding twice throws, because the holder reference is already cleared.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.mTvName=null;
    }
}
