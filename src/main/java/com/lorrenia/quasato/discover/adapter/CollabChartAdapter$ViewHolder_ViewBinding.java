/*
 * Wires the views of one CollabChartAdapter row holder and later detaches them. The constructor
 * looks up each child of the row view by id, checks its type and stores it in the holder's
 * matching field. unbind clears those same six fields. The binding keeps its own reference to the
 * holder, and that reference is how unbind knows whether it already ran.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;

public class CollabChartAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CollabChartAdapter.ViewHolder target;

    public CollabChartAdapter$ViewHolder_ViewBinding(CollabChartAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row layout or the view has a different
        // type, so the layout must contain all six ids.
        target.inviteHalo = Utils.findRequiredViewAsType(source, R.id.img_invite_halo, "field 'inviteHalo'", ImageView.class);
        target.invite = Utils.findRequiredViewAsType(source, R.id.img_invite, "field 'invite'", AvatarView.class);
        target.avatarHalo = Utils.findRequiredViewAsType(source, R.id.img_avatar_halo, "field 'avatarHalo'", ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'avatar'", AvatarView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
        target.stagename = Utils.findRequiredViewAsType(source, R.id.txt_stagename, "field 'stagename'", TextView.class);
    }

    @Override
    public void unbind() {
        CollabChartAdapter.ViewHolder target = this.target;
        // A second unbind finds the reference already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inviteHalo = null;
        target.invite = null;
        target.avatarHalo = null;
        target.avatar = null;
        target.title = null;
        target.stagename = null;
    }
}
