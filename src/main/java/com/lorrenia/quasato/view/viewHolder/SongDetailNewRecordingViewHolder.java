/*
 * Holds the author avatar, the author name and the time text of one new recording row in a song
 * detail list.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SongDetailNewRecordingViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.itemNewRecordingHeadIv)
    public AvatarView itemNewRecordingHeadIv;
    @BindView(R.id.itemNewRecordingAuthorTv)
    public UserNameView itemNewRecordingAuthorTv;
    @BindView(R.id.itemNewRecordingTimeTv)
    public TextView itemNewRecordingTimeTv;

    public SongDetailNewRecordingViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind runs SongDetailNewRecordingViewHolder_ViewBinding, so all three fields
        // are set when this returns, or an IllegalStateException is thrown if the layout lacks
        // one.
        ButterKnife.bind(this, itemView);
    }
}
