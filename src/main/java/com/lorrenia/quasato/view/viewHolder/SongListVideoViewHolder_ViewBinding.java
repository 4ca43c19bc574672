/*
 * Fills the nine view fields of a SongListVideoViewHolder from a row view and clears them. The
 * constructor looks up ids in field order with type checks, so a failure partway leaves the
 * earlier fields set and the later ones null. unbind() releases the holder and nulls all nine
 * fields, and a second call throws.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;

public class SongListVideoViewHolder_ViewBinding implements Unbinder {
    private SongListVideoViewHolder target;

    public SongListVideoViewHolder_ViewBinding(SongListVideoViewHolder target, View source) {
        this.target = target;

        // Uses the same user icon id and CircleImageView type as
        // SongListMusicViewHolder_ViewBinding.
        target.userPic = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_follow_user_icon, "field 'userPic'", CircleImageView.class);
        target.videoBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_video_bg, "field 'videoBg'", ImageView.class);
        target.videoSongname = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.follow_list_video_songname, "field 'videoSongname'", TextView.class);
        target.videoSingername = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.follow_list_video_singername, "field 'videoSingername'", TextView.class);
        target.favCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_info_like_fav_num, "field 'favCount'", TextView.class);
        target.viewCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_info_like_listen_num, "field 'viewCount'", TextView.class);
        target.shareCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_info_like_time, "field 'shareCount'", TextView.class);
        // videoDesc must be a HashTagView or a subclass of it; any other view under
        // tv_info_like_des fails the type check.
        target.videoDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_info_like_des, "field 'videoDesc'", HashTagView.class);
        target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_follow_list_user_name, "field 'userName'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy keeps the holder reachable for clearing its fields after this.target is
        // set to null.
        SongListVideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userPic = null;
        target.videoBg = null;
        target.videoSongname = null;
        target.videoSingername = null;
        target.favCount = null;
        target.viewCount = null;
        target.shareCount = null;
        target.videoDesc = null;
        target.userName = null;
    }
}
