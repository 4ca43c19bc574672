/*
 * Butterknife binding that fills the RankInfoViewHolder's rank container and description text from
 * the item view, and clears both on unbind. Each lookup throws if the id is missing or the view is
 * of another type. A second unbind throws IllegalStateException because target is already null.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class RankInfoBinder$RankInfoViewHolder_ViewBinding implements Unbinder {
    private RankInfoBinder.RankInfoViewHolder target;

    public RankInfoBinder$RankInfoViewHolder_ViewBinding(RankInfoBinder.RankInfoViewHolder target, View source) {
        this.target = target;

        target.rlPlayDetailRank = Utils.findRequiredViewAsType(source, R.id.rl_play_detail_rank, "field 'rlPlayDetailRank'", RelativeLayout.class);
        target.txtPlayDetailRankDesc = Utils.findRequiredViewAsType(source, R.id.txt_play_detail_rank_desc, "field 'txtPlayDetailRankDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        RankInfoBinder.RankInfoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlPlayDetailRank = null;
        target.txtPlayDetailRankDesc = null;
    }
}
