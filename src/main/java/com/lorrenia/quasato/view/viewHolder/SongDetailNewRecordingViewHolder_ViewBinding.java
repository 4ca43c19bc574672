/*
 * Binds and unbinds the three view fields of a SongDetailNewRecordingViewHolder. The constructor
 * looks up each id in the row view with a type check, and unbind() nulls the holder link and the
 * fields once.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SongDetailNewRecordingViewHolder_ViewBinding implements Unbinder {
    private SongDetailNewRecordingViewHolder target;

    public SongDetailNewRecordingViewHolder_ViewBinding(SongDetailNewRecordingViewHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException naming the field when the id is missing or the view is not
        // an AvatarView.
        target.itemNewRecordingHeadIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemNewRecordingHeadIv, "field 'itemNewRecordingHeadIv'", AvatarView.class);
        target.itemNewRecordingAuthorTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemNewRecordingAuthorTv, "field 'itemNewRecordingAuthorTv'", UserNameView.class);
        target.itemNewRecordingTimeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemNewRecordingTimeTv, "field 'itemNewRecordingTimeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SongDetailNewRecordingViewHolder target = this.target;
        // unbind() works only once; the first call nulls target, so a later call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemNewRecordingHeadIv = null;
        target.itemNewRecordingAuthorTv = null;
        target.itemNewRecordingTimeTv = null;
    }
}
