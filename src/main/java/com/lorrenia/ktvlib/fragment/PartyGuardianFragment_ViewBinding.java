/*
 * Fills each @BindView field of a PartyGuardianFragment from the inflated view by id, and clears
 * them again on unbind. A missing view, or one of the wrong type, makes Utils throw an exception
 * whose message names the field. One instance binds once and can be unbound once.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.taillight.TailLightView;

public class PartyGuardianFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and nulled there, which marks the bindings as cleared.
     */
    private PartyGuardianFragment target;

    /**
     * Runs when ButterKnife.bind is called in onViewCreated; every lookup happens here, so a
     * layout without any of these ids fails at bind time.
     */
    public PartyGuardianFragment_ViewBinding(PartyGuardianFragment target, View source) {
        this.target = target;

        target.mLytContent = Utils.findRequiredViewAsType(source, R.id.lyt_content, "field 'mLytContent'", ViewAnimator.class);
        target.mImbExplain = Utils.findRequiredViewAsType(source, R.id.imb_explain, "field 'mImbExplain'", ImageButton.class);
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", AvatarView.class);
        target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'mTxtName'", LinearGradientTextView.class);
        target.mTxtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'mTxtDesc'", TextView.class);
        // Fields declared as plain View need no type check, so findRequiredView is used.
        target.mLytReadjust = Utils.findRequiredView(source, R.id.lyt_readjust, "field 'mLytReadjust'");
        target.mTxtDiamonds = Utils.findRequiredViewAsType(source, R.id.txt_diamonds, "field 'mTxtDiamonds'", TextView.class);
        target.mBtnDecrease = Utils.findRequiredViewAsType(source, R.id.btn_decrease, "field 'mBtnDecrease'", Button.class);
        target.mBtnIncrease = Utils.findRequiredViewAsType(source, R.id.btn_increase, "field 'mBtnIncrease'", Button.class);
        target.mBtnBid = Utils.findRequiredViewAsType(source, R.id.btn_bid, "field 'mBtnBid'", Button.class);
        target.mTxtDiscount = Utils.findRequiredViewAsType(source, R.id.txt_discount, "field 'mTxtDiscount'", TextView.class);
        target.mImbBackward = Utils.findRequiredViewAsType(source, R.id.imb_backward, "field 'mImbBackward'", ImageButton.class);
        target.mImgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'mImgClose'", ImageView.class);
        target.mLoadingContianer = Utils.findRequiredView(source, R.id.guardian_loading, "field 'mLoadingContianer'");
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.distortion_loading_view, "field 'mLoadingView'", STLoadingView.class);
        target.tailLightView = Utils.findRequiredViewAsType(source, R.id.tail_light_view, "field 'tailLightView'", TailLightView.class);
    }

    @Override
    public void unbind() {
        PartyGuardianFragment target = this.target;
        // A second unbind throws instead of quietly clearing fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the fragment's hold on the old view tree.
        target.mLytContent = null;
        target.mImbExplain = null;
        target.mImgAvatar = null;
        target.mTxtName = null;
        target.mTxtDesc = null;
        target.mLytReadjust = null;
        target.mTxtDiamonds = null;
        target.mBtnDecrease = null;
        target.mBtnIncrease = null;
        target.mBtnBid = null;
        target.mTxtDiscount = null;
        target.mImbBackward = null;
        target.mImgClose = null;
        target.mLoadingContianer = null;
        target.mLoadingView = null;
        target.tailLightView = null;
    }
}
