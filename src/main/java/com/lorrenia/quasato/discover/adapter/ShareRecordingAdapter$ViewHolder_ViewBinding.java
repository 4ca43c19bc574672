/*
 * Binds the five views of a ShareRecordingAdapter row onto its holder by id and type: the cover
 * and video-tag images and the rank, title and stage-name texts. unbind releases all of them and
 * may run only once per instance.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ShareRecordingAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ShareRecordingAdapter.ViewHolder target;

    public ShareRecordingAdapter$ViewHolder_ViewBinding(ShareRecordingAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws, naming its field, if source lacks the id or the view is not of the
        // requested class, so the layout must keep all five ids with these types.
        target.cover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'cover'", ImageView.class);
        target.rank = Utils.findRequiredViewAsType(source, R.id.txt_rank, "field 'rank'", TextView.class);
        target.videotag = Utils.findRequiredViewAsType(source, R.id.img_videotag, "field 'videotag'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
        target.stagename = Utils.findRequiredViewAsType(source, R.id.txt_stagename, "field 'stagename'", TextView.class);
    }

    @Override
    public void unbind() {
        ShareRecordingAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first makes any later unbind fail at the check above.
        this.target = null;

        target.cover = null;
        target.rank = null;
        target.videotag = null;
        target.title = null;
        target.stagename = null;
    }
}
