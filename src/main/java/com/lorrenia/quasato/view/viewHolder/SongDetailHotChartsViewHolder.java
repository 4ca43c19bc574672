/*
 * Declares the view fields of a hot charts ranking row, covering the rank display, the author's
 * avatar and name, and the like count. No ButterKnife.bind call appears here. The fields are set
 * only when SongDetailHotChartsViewHolder_ViewBinding is constructed with this holder and a row
 * view, and they stay null until then.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SongDetailHotChartsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.itemHotChartsRankTv)
    public TextView itemHotChartsRankTv;
    @BindView(R.id.itemHotChartsRankFl)
    public FrameLayout itemHotChartsRankFl;
    @BindView(R.id.itemHotChartsRankTvTop)
    public TextView itemHotChartsRankTvTop;
    @BindView(R.id.itemHotChartsRankIv)
    public ImageView itemHotChartsRankIv;
    @BindView(R.id.itemHotChartsHeadIv)
    public AvatarView itemHotChartsHeadIv;
    @BindView(R.id.itemHotChartsAuthorTv)
    public UserNameView itemHotChartsAuthorTv;
    @BindView(R.id.itemHotChartsLikeNumTv)
    public TextView itemHotChartsLikeNumTv;

    protected SongDetailHotChartsViewHolder() {
        super(null);
    }
}
