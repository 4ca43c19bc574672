/*
 * Fills the seven view fields of a SongDetailHotChartsViewHolder from a row view and clears them
 * again. The constructor stores the holder and resolves each id against source with a type check.
 * unbind() then drops the holder and nulls every field, and it may be called only once per
 * instance.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SongDetailHotChartsViewHolder_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until unbind(), which uses that to reject a second call.
     */
    private SongDetailHotChartsViewHolder target;

    public SongDetailHotChartsViewHolder_ViewBinding(SongDetailHotChartsViewHolder target, View source) {
        this.target = target;

        // If source lacks this id or holds another view class, the call throws
        // IllegalStateException with the quoted field name, so binding fails before any field is
        // used.
        target.itemHotChartsRankTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemHotChartsRankTv, "field 'itemHotChartsRankTv'", TextView.class);
        target.itemHotChartsRankFl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemHotChartsRankFl, "field 'itemHotChartsRankFl'", FrameLayout.class);
        target.itemHotChartsRankTvTop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemHotChartsRankTvTop, "field 'itemHotChartsRankTvTop'", TextView.class);
        target.itemHotChartsRankIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemHotChartsRankIv, "field 'itemHotChartsRankIv'", ImageView.class);
        // The view under this id must be an AvatarView or a subclass of it; a plain ImageView
        // there fails the type check.
        target.itemHotChartsHeadIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemHotChartsHeadIv, "field 'itemHotChartsHeadIv'", AvatarView.class);
        target.itemHotChartsAuthorTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemHotChartsAuthorTv, "field 'itemHotChartsAuthorTv'", UserNameView.class);
        target.itemHotChartsLikeNumTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.itemHotChartsLikeNumTv, "field 'itemHotChartsLikeNumTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SongDetailHotChartsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Released before the fields are cleared; the local copy keeps access to them.
        this.target = null;

        target.itemHotChartsRankTv = null;
        target.itemHotChartsRankFl = null;
        target.itemHotChartsRankTvTop = null;
        target.itemHotChartsRankIv = null;
        target.itemHotChartsHeadIv = null;
        target.itemHotChartsAuthorTv = null;
        target.itemHotChartsLikeNumTv = null;
    }
}
