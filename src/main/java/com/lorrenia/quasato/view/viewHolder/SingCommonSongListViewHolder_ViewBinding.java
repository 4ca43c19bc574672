/*
 * Binds the eight views of a SingCommonSongListViewHolder from its row view and releases them on
 * unbind. The lookups run in field order and stop at the first missing or mistyped id. When all
 * succeed, nameTextView is set before the holder's constructor goes on to style it.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.quasato.R;

public class SingCommonSongListViewHolder_ViewBinding implements Unbinder {
    private SingCommonSongListViewHolder target;

    public SingCommonSongListViewHolder_ViewBinding(SingCommonSongListViewHolder target, View source) {
        this.target = target;

        target.headImageView = Utils.findRequiredViewAsType(source, R.id.common_song_item_head, "field 'headImageView'", ImageView.class);
        // nameTextView must be a MultiTagTextView, since the holder calls that class's setTypeFace
        // and setTextColor on it.
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.common_song_item_name, "field 'nameTextView'", MultiTagTextView.class);
        target.authorTextView = Utils.findRequiredViewAsType(source, R.id.common_song_item_author, "field 'authorTextView'", TextView.class);
        target.detailTextView = Utils.findRequiredViewAsType(source, R.id.common_song_item_detail, "field 'detailTextView'", TextView.class);
        // singView is taken as a plain View, so any element type at common_song_item_sing is
        // accepted.
        target.singView = Utils.findRequiredView(source, R.id.common_song_item_sing, "field 'singView'");
        target.uploaderTextView = Utils.findRequiredViewAsType(source, R.id.common_song_item_uploader, "field 'uploaderTextView'", TextView.class);
        target.singTextView = Utils.findRequiredViewAsType(source, R.id.common_song_item_tv, "field 'singTextView'", TextView.class);
        target.freeImageView = Utils.findRequiredViewAsType(source, R.id.common_song_item_iv_free, "field 'freeImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SingCommonSongListViewHolder target = this.target;
        // target is nulled first, so any later unbind on this binding throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headImageView = null;
        target.nameTextView = null;
        target.authorTextView = null;
        target.detailTextView = null;
        target.singView = null;
        target.uploaderTextView = null;
        target.singTextView = null;
        target.freeImageView = null;
    }
}
