/*
 * Gives the multitype list a row that shows one player's user info. onCreateViewHolder2 inflates
 * item_playdetail_info and wraps it in a holder whose constructor binds mVUserInfo through
 * ButterKnife. onBindViewHolder2 passes each TrendPlayerInfo to bindData, which hands obj.player
 * and obj.trendLog to that view.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.playdetail.adapter.TrendPlayerInfo;
import com.lorrenia.quasato.playdetail.view.UserInfoItemView;
import com.lorrenia.quasato.player.media.PlayerItem;

/**
 * Binds a TrendPlayerInfo row to the user info header; rows without a player are hidden.
 */
public class PlayDetailInfoBinder extends ItemViewBinder<TrendPlayerInfo, PlayDetailInfoBinder.PlayDetailInfoViewHolder> {

    /**
     * mVUserInfo is public so bindData can reach it directly; it is set only once ButterKnife.bind
     * in the constructor has run.
     */
    public static class PlayDetailInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_info)
        public UserInfoItemView mVUserInfo;


        public PlayDetailInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    protected PlayDetailInfoViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected PlayDetailInfoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The inflater comes from the parent's context, and attachToRoot is false so that parent
        // only supplies layout params and the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playdetail_info, parent, false);
        PlayDetailInfoViewHolder viewHolder = new PlayDetailInfoViewHolder(view);
        return viewHolder;
    }


    @Override
    protected void onBindViewHolder2(@NonNull PlayDetailInfoViewHolder viewHolder, @NonNull TrendPlayerInfo item) {
        bindData(viewHolder, item);
    }

    /**
     * When obj.player is null the row is hidden, so a recycled view does not show data from the
     * item it had before.
     */
    protected void bindData(PlayDetailInfoViewHolder viewHolder, TrendPlayerInfo obj) {
        PlayerItem playerItem = obj.player;
        if (playerItem != null) {
            // VISIBLE is set on every non-null bind because a recycled view may have been set GONE
            // by an earlier item without a player.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.mVUserInfo.setType(0);
            viewHolder.mVUserInfo.bindData(playerItem, obj.trendLog);
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

}
