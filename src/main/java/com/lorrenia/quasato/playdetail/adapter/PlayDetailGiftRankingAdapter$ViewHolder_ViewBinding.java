/*
 * Butterknife binding that finds the five views of a gift-ranking item inside the source view and
 * stores them in the ViewHolder's fields, then sets them back to null on unbind. The constructor
 * runs once with the inflated item view. unbind may be called only once, because a second call
 * finds target already null and throws IllegalStateException.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;

public class PlayDetailGiftRankingAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PlayDetailGiftRankingAdapter.ViewHolder target;

    public PlayDetailGiftRankingAdapter$ViewHolder_ViewBinding(PlayDetailGiftRankingAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not of
        // the given class. The quoted text names the field in that error.
        target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar_item_giftranking_playdetail, "field 'civAvatar'", BadgeAvatarView.class);
        target.ivItemRanking = Utils.findRequiredViewAsType(source, R.id.iv_avatar_item_giftranking, "field 'ivItemRanking'", ImageView.class);
        target.ivDefaultRank = Utils.findRequiredViewAsType(source, R.id.iv_default_rank, "field 'ivDefaultRank'", ImageView.class);
        target.tvStarNum = Utils.findRequiredViewAsType(source, R.id.tv_starnum_item_giftranking_playdetail, "field 'tvStarNum'", TextView.class);
        target.gitContentItem = Utils.findRequiredView(source, R.id.gift_content_item, "field 'gitContentItem'");
    }

    @Override
    public void unbind() {
        PlayDetailGiftRankingAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civAvatar = null;
        target.ivItemRanking = null;
        target.ivDefaultRank = null;
        target.tvStarNum = null;
        target.gitContentItem = null;
    }
}
