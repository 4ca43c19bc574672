/*
 * Fills the ten view fields of a SongListMusicViewHolder from a row view and clears them. The
 * constructor resolves each id with a type check, in field order. The first missing or mismatched
 * view stops binding with an IllegalStateException and leaves the later fields unset. unbind()
 * drops the holder and nulls every field, once per instance.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;

public class SongListMusicViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind(); that state is what unbind() checks.
     */
    private SongListMusicViewHolder target;

    public SongListMusicViewHolder_ViewBinding(SongListMusicViewHolder target, View source) {
        this.target = target;

        // The quoted text only labels the exception; the lookup goes by the id and the class
        // argument.
        target.userPic = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_follow_user_icon, "field 'userPic'", CircleImageView.class);
        target.musicBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_music_bg, "field 'musicBg'", ImageView.class);
        target.musicCoverBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_follow_list_music_cover, "field 'musicCoverBg'", ImageView.class);
        target.musicSingerName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.follow_list_music_singername, "field 'musicSingerName'", TextView.class);
        target.musicSongName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.follow_list_music_songname, "field 'musicSongName'", TextView.class);
        target.favCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_follow_list_music_favnum, "field 'favCount'", TextView.class);
        target.viewCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_follow_list_music_listennum, "field 'viewCount'", TextView.class);
        target.shareCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_follow_list_music_time, "field 'shareCount'", TextView.class);
        target.musicDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_follow_list_music_des, "field 'musicDesc'", HashTagView.class);
        target.userName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_follow_list_user_name, "field 'userName'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local lets the fields be nulled after this.target is cleared, so a
        // repeated call sees null and throws.
        SongListMusicViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userPic = null;
        target.musicBg = null;
        target.musicCoverBg = null;
        target.musicSingerName = null;
        target.musicSongName = null;
        target.favCount = null;
        target.viewCount = null;
        target.shareCount = null;
        target.musicDesc = null;
        target.userName = null;
    }
}
