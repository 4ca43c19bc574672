/*
 * Puts the txt_hashtag text view of a HashtagAdapter row onto its holder's hashtag field. unbind
 * clears it again, and a second unbind throws.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class HashtagAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HashtagAdapter.ViewHolder target;

    public HashtagAdapter$ViewHolder_ViewBinding(HashtagAdapter.ViewHolder target, View source) {
        this.target = target;
        // Throws at construction, naming 'hashtag', if source has no txt_hashtag view of type
        // TextView.
        target.hashtag = Utils.findRequiredViewAsType(source, R.id.txt_hashtag, "field 'hashtag'", TextView.class);
    }

    @Override
    public void unbind() {
        HashtagAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.hashtag = null;
    }
}
