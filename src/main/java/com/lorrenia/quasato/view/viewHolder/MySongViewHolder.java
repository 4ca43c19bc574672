/*
 * Declares seven ButterKnife-annotated view fields for a row: one image view and six text views.
 * Unlike the holders that bind in their own constructor, this one makes no ButterKnife.bind call,
 * so the fields stay null until a MySongViewHolder_ViewBinding is built against a row view.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrenia.quasato.R;

public class MySongViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.following_user_photo)
    public ImageView songBgImg;
    @BindView(R.id.following_user_name)
    public TextView songName;
    @BindView(R.id.mysong_singer_name)
    public TextView singerName;
    @BindView(R.id.sing_gold_count)
    public TextView singGoldCount;
    @BindView(R.id.btn_follower_follow)
    public TextView singBtn;
    @BindView(R.id.mysongs_item_uploader)
    public TextView uploaderView;
    @BindView(R.id.mysongs_item_count)
    public TextView singCountView;

    protected MySongViewHolder() {
        super(null);
    }
}
