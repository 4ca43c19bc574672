/*
 * Butter Knife binding for the hot-topic row holder. The constructor finds the required
 * txt_hashtag TextView inside the row view and stores it in the holder. unbind() clears both that
 * field and this binding's reference to the holder.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class HotSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HotSearchAdapter.ViewHolder holder;

    public HotSearchAdapter$ViewHolder_ViewBinding(final HotSearchAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.hashtag=Utils.findRequiredViewAsType(source, R.id.txt_hashtag, "field 'hashtag'", TextView.class);
    }

    @Override
    public void unbind() {
        HotSearchAdapter.ViewHolder holder = this.holder;
        // The holder reference is nulled on the first unbind, so a second call throws instead of
        // failing silently.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.hashtag=null;
    }
}
