/*
 * Connects each view field of the star-ranking row holder to its layout view and releases them
 * again. The constructor looks up each view in the row by id with a type check. unbind() drops its
 * holder reference and then nulls every field, so a second call throws.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.view.PinkFollowButton;
import com.lorrenia.quasato.general.view.taillight.TailLightView;

public class PartyStarViewBinder$StarViewHolder_ViewBinding implements Unbinder {
    private PartyStarViewBinder.StarViewHolder target;

    /**
     * Called from ButterKnife.bind in the StarViewHolder constructor, so all nine fields are set
     * before the first bind.
     */
    public PartyStarViewBinder$StarViewHolder_ViewBinding(PartyStarViewBinder.StarViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of another type makes this lookup fail with an error that names
        // the quoted field.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rank_item_root, "field 'rootView'", ViewGroup.class);
        target.userPortrait = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortrait'", BadgeAvatarView.class);
        target.imageRank = Utils.findRequiredViewAsType(source, R.id.image_rank, "field 'imageRank'", ImageView.class);
        // txtTank is bound to the rank text view txt_rank and holds the row's position number.
        target.txtTank = Utils.findRequiredViewAsType(source, R.id.txt_rank, "field 'txtTank'", TextView.class);
        target.coinNumTv = Utils.findRequiredViewAsType(source, R.id.txt_coin_count, "field 'coinNumTv'", TextView.class);
        target.txtFollow = Utils.findRequiredViewAsType(source, R.id.txt_follow, "field 'txtFollow'", PinkFollowButton.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
        target.tailLightView = Utils.findRequiredViewAsType(source, R.id.tail_light_view, "field 'tailLightView'", TailLightView.class);
        // The name view must be a LinearGradientTextView, because the binder sets its gradient
        // colours and animation.
        target.username =Utils.findRequiredViewAsType(source,R.id.user_name,"field 'username'", LinearGradientTextView.class);
    }

    @Override
    public void unbind() {
        PartyStarViewBinder.StarViewHolder target = this.target;
        // A null target means the bindings were already released, so this call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.userPortrait = null;
        target.imageRank = null;
        target.txtTank = null;
        target.coinNumTv = null;
        target.txtFollow = null;
        target.tagTv = null;
        target.tailLightView = null;
        target.username=null;
    }
}
