/*
 * Sets the three view fields of a SongDetailRankViewHolder from the row view and clears them in
 * unbind(), which throws if run twice.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;

public class SongDetailRankViewHolder_ViewBinding implements Unbinder {
    private SongDetailRankViewHolder target;

    /**
     * The second parameter is the row view that ButterKnife.bind passes in, the same role that
     * source plays in the other bindings.
     */
    public SongDetailRankViewHolder_ViewBinding(SongDetailRankViewHolder target, View view) {
        this.target = target;

        target.txtSongRankTitle = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.txt_song_rank_title, "field 'txtSongRankTitle'", TextView.class);
        target.ivDailyRank = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_daily_rank, "field 'ivDailyRank'", ImageView.class);
        // findRequiredView skips the type cast, matching the plain View type of flDailyRank; it
        // still throws if the id is absent.
        target.flDailyRank = butterknife.internal.Utils.findRequiredView(view, R.id.fl_daily_rank, "field 'flDailyRank'");
    }

    @Override
    public void unbind() {
        SongDetailRankViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtSongRankTitle = null;
        target.ivDailyRank = null;
        target.flDailyRank = null;
    }
}
