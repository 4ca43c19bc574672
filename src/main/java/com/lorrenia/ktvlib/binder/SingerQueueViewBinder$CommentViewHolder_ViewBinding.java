/*
 * Connects a queue-row holder to its seven views by id when constructed and drops those references
 * on unbind. The lookups fail at construction if the row layout lacks one of the ids or uses
 * another view type there.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.ktvlib.R;

public class SingerQueueViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
    private SingerQueueViewBinder.CommentViewHolder target;

    public SingerQueueViewBinder$CommentViewHolder_ViewBinding(SingerQueueViewBinder.CommentViewHolder target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", BadgeAvatarView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.btJoin = Utils.findRequiredViewAsType(source, R.id.bt_join, "field 'btJoin'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'tvSong'", TextView.class);
        target.tvNewSingerFlag = Utils.findRequiredViewAsType(source, R.id.tv_new_singer_flag, "field 'tvNewSingerFlag'", TextView.class);

    }

    @Override
    public void unbind() {
        SingerQueueViewBinder.CommentViewHolder target = this.target;
        // Clearing twice counts as misuse and throws, because target is set to null on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulling every field lets the holder outlive its row views without keeping them
        // reachable.
        target.rootView = null;
        target.civAvatar = null;
        target.tvPosition = null;
        target.btJoin = null;
        target.tvName = null;
        target.tvSong = null;
        target.tvNewSingerFlag = null;

    }

}
