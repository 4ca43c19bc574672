/*
 * Holds the views of one RecyclerView row: three text views, a BadgeAvatarView, a UserNameView, a
 * RoomStateLabelView and a plain View. The constructor hands the row to ButterKnife, so all seven
 * public fields are filled before it returns, and a missing id makes construction fail.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.RoomStateLabelView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class NewSongDetailHotChartsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemHotChartsRankTv)
    public TextView itemHotChartsRankTv;

    @BindView(R.id.itemHotChartsHeadIv)
    public BadgeAvatarView itemHotChartsHeadIv;

    @BindView(R.id.itemHotChartsAuthorTv)
    public UserNameView itemHotChartsAuthorTv;

    @BindView(R.id.txt_song_grade)
    public TextView txtSongGrade;

    @BindView(R.id.txt_play_num)
    public TextView txtPlayNum;

    @BindView(R.id.ll_recording)
    public View llRecording;

    @BindView(R.id.cs_room_state_label)
    public RoomStateLabelView roomStateLabel;

    public NewSongDetailHotChartsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
