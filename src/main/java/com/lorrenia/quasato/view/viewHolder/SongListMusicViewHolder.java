/*
 * Declares the view fields of a music item in a song list: user picture and name, background and
 * cover images, singer and song names, three count texts and a hashtag description. Nothing here
 * calls ButterKnife.bind, so the fields stay null until SongListMusicViewHolder_ViewBinding is
 * constructed with this holder.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;

public class SongListMusicViewHolder extends RecyclerView.ViewHolder {

    /**
     * userPic is a CircleImageView, so the binding's type check fails if the layout puts a plain
     * ImageView under this id.
     */
    @BindView(R.id.iv_follow_user_icon)
    public CircleImageView userPic;
    @BindView(R.id.item_music_bg)
    public ImageView musicBg;
    @BindView(R.id.iv_follow_list_music_cover)
    public ImageView musicCoverBg;
    @BindView(R.id.follow_list_music_singername)
    public TextView musicSingerName;
    @BindView(R.id.follow_list_music_songname)
    public TextView musicSongName;

    @BindView(R.id.tv_follow_list_music_favnum)
    public TextView favCount;

    @BindView(R.id.tv_follow_list_music_listennum)
    public TextView viewCount;
    @BindView(R.id.tv_follow_list_music_time)
    public TextView shareCount;

    @BindView(R.id.tv_follow_list_music_des)
    public HashTagView musicDesc;
    @BindView(R.id.tv_follow_list_user_name)
    public TextView userName;

    protected SongListMusicViewHolder() {
        super(null);
    }
}
