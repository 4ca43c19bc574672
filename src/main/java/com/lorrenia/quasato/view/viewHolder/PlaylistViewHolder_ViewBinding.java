/*
 * Looks up the three views of a PlaylistViewHolder in the row view, stores them in its fields, and
 * nulls them again on unbind.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class PlaylistViewHolder_ViewBinding implements Unbinder {
    private PlaylistViewHolder target;

    public PlaylistViewHolder_ViewBinding(PlaylistViewHolder target, View source) {
        this.target = target;

        // Each required lookup throws if source lacks the id, and the quoted text names the field
        // in the message.
        target.itemPlaylistPic = Utils.findRequiredViewAsType(source, R.id.itemPlaylistPic, "field 'itemPlaylistPic'", ImageView.class);
        target.itemPlaylistName = Utils.findRequiredViewAsType(source, R.id.itemPlaylistName, "field 'itemPlaylistName'", TextView.class);
        target.itemPlaylistTracks = Utils.findRequiredViewAsType(source, R.id.itemPlaylistTracks, "field 'itemPlaylistTracks'", TextView.class);
    }

    @Override
    public void unbind() {
        PlaylistViewHolder target = this.target;
        // target is cleared before the fields, so unbind can succeed only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemPlaylistPic = null;
        target.itemPlaylistName = null;
        target.itemPlaylistTracks = null;
    }
}
