/*
 * Looks up the four views of an album cell by id for AlbumItemViewHolder and casts each to its
 * field type; unbind nulls them again so the holder stops referencing the views.
 */
package com.lorrenia.quasato.general.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public final class AlbumItemViewHolder_ViewBinding implements Unbinder {
    private AlbumItemViewHolder target;

    public AlbumItemViewHolder_ViewBinding(AlbumItemViewHolder target, View source) {
        this.target = target;

        // A missing id fails here, with the quoted field name in the message.
        target.addIv = Utils.findRequiredViewAsType(source, R.id.add_iv, "field 'addIv'", ImageView.class);
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.photo_iv, "field 'photoIv'", ImageView.class);
        target.selectIv = Utils.findRequiredViewAsType(source, R.id.photo_select_mask_iv, "field 'selectIv'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AlbumItemViewHolder target = this.target;
        // Nulling target before the fields makes any later unbind throw, so bindings are cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addIv = null;
        target.photoIv = null;
        target.selectIv = null;
        target.progressBar = null;
    }
}
