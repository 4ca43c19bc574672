/*
 * Fills the ten view fields of a SongDetailCollabViewHolder from its row view and can clear them
 * again. ButterKnife.bind creates it with the holder and the row view, and the constructor looks
 * up each id with a type check. unbind() drops the holder link and nulls every field, and it can
 * succeed only once.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.common.view.RoomStateLabelView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;
import com.lorrenia.quasato.user.view.UserNameView;

public class SongDetailCollabViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind(); that null is what makes a second unbind() throw.
     */
    private SongDetailCollabViewHolder target;

    public SongDetailCollabViewHolder_ViewBinding(SongDetailCollabViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, labelled with the quoted field text, if the id
        // is absent from source or the view is not of the given class. A layout change therefore
        // shows up at bind time rather than as a later null.
        target.imgUserIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_user_icon, "field 'imgUserIcon'", BadgeAvatarView.class);
        target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'name'", UserNameView.class);
        target.tvDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", HashTagView.class);
        target.imgRecordingCover = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_recording_cover, "field 'imgRecordingCover'", ImageView.class);
        target.txtSongName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_song_name, "field 'txtSongName'", TextView.class);
        target.txtSongGrade = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_song_grade, "field 'txtSongGrade'", TextView.class);
        target.txtPlayNum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_play_num, "field 'txtPlayNum'", TextView.class);
        target.tvRightBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_right_btn, "field 'tvRightBtn'", TextView.class);
        // llPlayRight is declared as a plain View, so only its presence is checked, with no type
        // cast.
        target.llPlayRight = butterknife.internal.Utils.findRequiredView(source, R.id.ll_play_right, "field 'llPlayRight'");
        target.roomStateLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cs_room_state_label, "field 'roomStateLabel'", RoomStateLabelView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so its view fields can
        // still be nulled after this.target is released.
        SongDetailCollabViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgUserIcon = null;
        target.name = null;
        target.tvDesc = null;
        target.imgRecordingCover = null;
        target.txtSongName = null;
        target.txtSongGrade = null;
        target.txtPlayNum = null;
        target.tvRightBtn = null;
        target.llPlayRight = null;
        target.roomStateLabel = null;
    }
}
