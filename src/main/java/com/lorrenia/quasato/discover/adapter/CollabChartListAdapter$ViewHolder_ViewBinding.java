/*
 * Binds the nine views shared by every CollabChartListAdapter row holder. The constructor finds
 * each child by id, checks its type and assigns it to the holder's field; unbind sets them all
 * back to null. The first-row binding calls this constructor before adding its own view, and its
 * unbind ends by calling this one.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class CollabChartListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CollabChartListAdapter.ViewHolder target;

    public CollabChartListAdapter$ViewHolder_ViewBinding(CollabChartListAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the inflated layout or the view has another
        // type. Both the first-row and normal-row layouts must therefore contain all nine ids.
        target.invite = Utils.findRequiredViewAsType(source, R.id.img_invite, "field 'invite'", AvatarView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'avatar'", AvatarView.class);
        target.songname = Utils.findRequiredViewAsType(source, R.id.txt_songname, "field 'songname'", TextView.class);
        target.stageNameInvite = Utils.findRequiredViewAsType(source, R.id.txt_stagename_invite, "field 'stageNameInvite'", UserNameView.class);
        target.likenum = Utils.findRequiredViewAsType(source, R.id.txt_like_num, "field 'likenum'", TextView.class);
        target.txtRank = Utils.findRequiredViewAsType(source, R.id.txt_rank, "field 'txtRank'", TextView.class);
        target.imageRank = Utils.findRequiredViewAsType(source, R.id.image_rank, "field 'imageRank'", ImageView.class);
        target.txtContact = Utils.findRequiredViewAsType(source, R.id.txt_contact, "field 'txtContact'", TextView.class);
        target.stageNameCollab = Utils.findRequiredViewAsType(source, R.id.txt_stagename_collab, "field 'stageNameCollab'", UserNameView.class);
    }

    @Override
    public void unbind() {
        CollabChartListAdapter.ViewHolder target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.invite = null;
        target.avatar = null;
        target.songname = null;
        target.stageNameInvite = null;
        target.likenum = null;
        target.txtRank = null;
        target.imageRank = null;
        target.txtContact = null;
        target.stageNameCollab = null;
    }
}
