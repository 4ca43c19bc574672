/*
 * Binds a NewSongDetailHotChartsViewHolder to its row view. The constructor resolves each of seven
 * ids in source and assigns the matching public field. Unbind clears the target reference and all
 * seven fields, and until it runs the binding keeps the holder reachable.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.RoomStateLabelView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class NewSongDetailHotChartsViewHolder_ViewBinding implements Unbinder {
    private NewSongDetailHotChartsViewHolder target;

    public NewSongDetailHotChartsViewHolder_ViewBinding(NewSongDetailHotChartsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType checks that the id is present and casts to the class passed. A
        // layout whose element at this id has another type therefore fails here rather than at
        // first use.
        target.itemHotChartsRankTv = Utils.findRequiredViewAsType(source, R.id.itemHotChartsRankTv, "field 'itemHotChartsRankTv'", TextView.class);
        target.itemHotChartsHeadIv = Utils.findRequiredViewAsType(source, R.id.itemHotChartsHeadIv, "field 'itemHotChartsHeadIv'", BadgeAvatarView.class);
        target.itemHotChartsAuthorTv = Utils.findRequiredViewAsType(source, R.id.itemHotChartsAuthorTv, "field 'itemHotChartsAuthorTv'", UserNameView.class);
        target.txtSongGrade = Utils.findRequiredViewAsType(source, R.id.txt_song_grade, "field 'txtSongGrade'", TextView.class);
        target.txtPlayNum = Utils.findRequiredViewAsType(source, R.id.txt_play_num, "field 'txtPlayNum'", TextView.class);
        // llRecording is looked up without a type, so any View subclass at ll_recording is
        // accepted.
        target.llRecording = Utils.findRequiredView(source, R.id.ll_recording, "field 'llRecording'");
        target.roomStateLabel = Utils.findRequiredViewAsType(source, R.id.cs_room_state_label, "field 'roomStateLabel'", RoomStateLabelView.class);
    }

    @Override
    public void unbind() {
        NewSongDetailHotChartsViewHolder target = this.target;
        // Only one unbind per binding is allowed; the second sees a null target and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemHotChartsRankTv = null;
        target.itemHotChartsHeadIv = null;
        target.itemHotChartsAuthorTv = null;
        target.txtSongGrade = null;
        target.txtPlayNum = null;
        target.llRecording = null;
        target.roomStateLabel = null;
    }
}
