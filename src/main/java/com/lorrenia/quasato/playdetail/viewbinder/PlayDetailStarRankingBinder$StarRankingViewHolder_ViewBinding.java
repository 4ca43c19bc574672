/*
 * Looks up the star ranking row's seven views in a source view and assigns them to the holder, and
 * unbind sets all seven back to null. ButterKnife.bind in the holder's constructor relies on this.
 * The constructor uses rcUsers, rlUsers, lyNoData and rankLLGift right after that call, so they
 * must be set by then.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class PlayDetailStarRankingBinder$StarRankingViewHolder_ViewBinding implements Unbinder {
   private PlayDetailStarRankingBinder.StarRankingViewHolder target;

   @UiThread
   public PlayDetailStarRankingBinder$StarRankingViewHolder_ViewBinding(PlayDetailStarRankingBinder.StarRankingViewHolder target, View source) {
      this.target = target;
      // Typed lookups throw when a view is missing or of the wrong class; tvStarNum must be a
      // TextView and rcUsers a RecyclerView because the binder calls setText and getAdapter on
      // them.
      target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root_item_gift_ranking_playdetail, "field 'llRoot'", LinearLayout.class);
      target.tvStarNum = Utils.findRequiredViewAsType(source, R.id.tv_starnum_item_gift_ranking_playdetail, "field 'tvStarNum'", TextView.class);
      target.rcUsers = Utils.findRequiredViewAsType(source, R.id.rv_users_item_gift_ranking_playdetail, "field 'rcUsers'", RecyclerView.class);
      target.rlUsers = Utils.findRequiredViewAsType(source, R.id.rl_users_item_gift_ranking_playdetail, "field 'rlUsers'", RelativeLayout.class);
      target.lyNoData = Utils.findRequiredViewAsType(source, R.id.ly_no_data, "field 'lyNoData'", LinearLayout.class);
      // rankLLGift and rankRightView are looked up as plain View with no cast, to match their
      // declared type in the holder.
      target.rankLLGift = Utils.findRequiredView(source, R.id.rank_ll_gift, "field 'rankLLGift'");
      target.rankRightView = Utils.findRequiredView(source, R.id.iv_torank_item_gift_ranking_playdetail, "field 'rankRightView'");
   }

   @Override
   public void unbind() {
      PlayDetailStarRankingBinder.StarRankingViewHolder target = this.target;
      // Clearing target first makes a second unbind throw rather than null the fields again.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.llRoot = null;
         target.tvStarNum = null;
         target.rcUsers = null;
         target.rlUsers = null;
         target.lyNoData = null;
         target.rankLLGift = null;
         target.rankRightView = null;
      }
   }
}
