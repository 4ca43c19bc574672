/*
 * Binds ArtistLabelViewHolder's tvTag to the tv_tag view in the inflated item, and clears it again
 * on unbind.
 */
package com.lorrenia.quasato.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ArtistLabelAdapter$ArtistLabelViewHolder_ViewBinding implements Unbinder {
    private ArtistLabelAdapter.ArtistLabelViewHolder target;

    public ArtistLabelAdapter$ArtistLabelViewHolder_ViewBinding(ArtistLabelAdapter.ArtistLabelViewHolder target, View source) {
        this.target = target;
        // If the item has no tv_tag, or that view is not a TextView, ButterKnife throws with field
        // 'tvTag' in the message.
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    }

    @Override
    public void unbind() {
        ArtistLabelAdapter.ArtistLabelViewHolder target = this.target;
        // The first unbind nulls target, so a second call lands here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvTag = null;
        }
    }
}
