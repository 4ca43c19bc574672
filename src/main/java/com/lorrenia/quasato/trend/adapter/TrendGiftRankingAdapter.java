/*
 * Shows gift-ranking avatars. Each row loads a UserModel's avatar into a CircleImageView through
 * GlideSdk and picks the background drawable's level from the row position. The constructor passes
 * null context and listener to BaseListAdapter, so buildViewHolder inflates with the parent's
 * context. The ViewHolder binds both image views through ButterKnife before bindItem uses them.
 */
package com.lorrenia.quasato.trend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.user.model.UserModel;

public class TrendGiftRankingAdapter extends BaseListAdapter {

    /**
     * Being protected, this constructor can be called only from this package or from subclasses.
     */
    protected TrendGiftRankingAdapter() {
        super(null, null);
    }

    @Override
    protected ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_giftranking_feed, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Loads user.avatar with singer_place_holder shown until the image arrives and with no fade
     * animation, then sets the background level.
     */
    public void bindItem(ViewHolder viewHolder, int position) {
        // Every item must be a UserModel, or the cast throws ClassCastException.
        UserModel user = (UserModel) items.get(position);
        // Glide receives the row view's context.
        GlideSdk.getRequestManager(viewHolder.itemView.getContext()).load(user.avatar)
                .placeholder(R.drawable.singer_place_holder)
                .dontAnimate()
                .into(viewHolder.civAvatar);
        // The level equals the row position, so row 0 gets level 0 and row 3 gets level 3. With a
        // level-list drawable, the level selects the matching background entry.
        viewHolder.ivAvatarBg.getDrawable().setLevel(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_avatar_item_giftranking_feed)
        CircleImageView civAvatar;
        @BindView(R.id.iv_avatar_bg_item_giftranking_feed)
        ImageView ivAvatarBg;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills civAvatar and ivAvatarBg, so both are ready when bindItem runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
