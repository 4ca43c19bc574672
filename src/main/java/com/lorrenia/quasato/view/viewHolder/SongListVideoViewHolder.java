/*
 * Declares the view fields of a video item in a song list: user picture and name, background, song
 * and singer names, three count texts and a hashtag description. No bind call is made here;
 * SongListVideoViewHolder_ViewBinding sets the fields when it is created with this holder and a
 * row view.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;

public class SongListVideoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_follow_user_icon)
    public CircleImageView userPic;
    @BindView(R.id.item_video_bg)
    public ImageView videoBg;
    @BindView(R.id.follow_list_video_songname)
    public TextView videoSongname;
    @BindView(R.id.follow_list_video_singername)
    public TextView videoSingername;

    /**
     * The counts use tv_info_like_* ids, unlike the tv_follow_list_music_* ids of the music
     * holder, so the two holders bind to different view ids.
     */
    @BindView(R.id.tv_info_like_fav_num)
    public TextView favCount;
    @BindView(R.id.tv_info_like_listen_num)
    public TextView viewCount;
    @BindView(R.id.tv_info_like_time)
    public TextView shareCount;

    @BindView(R.id.tv_info_like_des)
    public HashTagView videoDesc;
    @BindView(R.id.tv_follow_list_user_name)
    public TextView userName;

    protected SongListVideoViewHolder() {
        super(null);
    }
}
