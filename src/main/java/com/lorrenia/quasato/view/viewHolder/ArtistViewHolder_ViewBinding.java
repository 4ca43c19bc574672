/*
 * Resolves the head, tag and name views of an ArtistViewHolder from the row view and writes them
 * into its public fields; unbind reverses this by nulling them.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class ArtistViewHolder_ViewBinding implements Unbinder {
    private ArtistViewHolder target;

    public ArtistViewHolder_ViewBinding(ArtistViewHolder target, View source) {
        this.target = target;

        // Each lookup requires the id to exist in source and to be of the stated type; the quoted
        // field text only names the field in the failure message.
        target.head = Utils.findRequiredViewAsType(source, R.id.artist_head, "field 'head'", CircleImageView.class);
        target.tag = Utils.findRequiredViewAsType(source, R.id.artist_letter_tag, "field 'tag'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        ArtistViewHolder target = this.target;
        // this.target is nulled before the fields, so a repeated unbind hits this check and throws
        // instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head = null;
        target.tag = null;
        target.name = null;
    }
}
