/*
 * Binds the views of a LiveUserInfoDialogFragment to its fields by id, through ButterKnife's
 * Utils. Four of them also route clicks to the fragment's handlers through
 * DebouncingOnClickListener. The constructor does all of the binding and fails if a required view
 * is missing or has the wrong type. unbind nulls every bound field and removes the four listeners.
 * The avatar, follow, manage and root views are kept here only so unbind can reach those
 * listeners. A second unbind throws IllegalStateException.
 */
package com.lorrenia.livelib.room.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.VerifiedTextView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.online.view.VideoAnimationView;
import com.lorrenia.quasato.user.view.SuperSidView;

public final class LiveUserInfoDialogFragment_ViewBinding implements Unbinder {
    /**
     * Kept, along with the other three click views, only so unbind can remove its listener.
     */
    private View avatarView;
    private LiveUserInfoDialogFragment target;
    private View followButton;
    private View manageButton;
    private View rootView;

    public LiveUserInfoDialogFragment_ViewBinding(final LiveUserInfoDialogFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing. The string names the field and method for
        // that error message.
        View view = Utils.findRequiredView(source, R.id.iv_user_avatar, "field 'mUserAvatar' and method 'onClickPosts'");
        // castView checks that the view is a BadgeAvatarView before assigning it.
        target.mUserAvatar = Utils.castView(view, R.id.iv_user_avatar, "field 'mUserAvatar'", BadgeAvatarView.class);
        this.avatarView = view;
        // The debouncing listener drops a repeat click that arrives right after another one, so
        // the handler runs once per quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPosts(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_btn_follow, "field 'mBtnFollow' and method 'onClickFollow'");
        target.mBtnFollow = Utils.castView(view2, R.id.tv_btn_follow, "field 'mBtnFollow'", TextView.class);
        this.followButton = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFollow(v);
            }
        });
        // Views with no click handler are found and type-checked in one step.
        target.mUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mUsername'", LinearGradientTextView.class);
        View view3 = Utils.findRequiredView(source, R.id.txt_manage, "field 'mTxtManage' and method 'onClickMnager'");
        target.mTxtManage = Utils.castView(view3, R.id.txt_manage, "field 'mTxtManage'", TextView.class);
        this.manageButton = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMnager(v);
            }
        });
        target.mTxtSign = Utils.findRequiredViewAsType(source, R.id.txt_signature, "field 'mTxtSign'", TextView.class);
        target.mTxtSid = Utils.findRequiredViewAsType(source, R.id.tv_user_sid, "field 'mTxtSid'", TextView.class);
        target.mTxtSuperSid = Utils.findRequiredViewAsType(source, R.id.tv_super_sid, "field 'mTxtSuperSid'", SuperSidView.class);
        target.mTxtFollowersNum = Utils.findRequiredViewAsType(source, R.id.txt_followers, "field 'mTxtFollowersNum'", TextView.class);
        target.mTxtFollowingNum = Utils.findRequiredViewAsType(source, R.id.txt_following, "field 'mTxtFollowingNum'", TextView.class);
        target.mTxvPost = Utils.findRequiredViewAsType(source, R.id.txt_works, "field 'mTxvPost'", TextView.class);
        target.mVerifiedImg = Utils.findRequiredViewAsType(source, R.id.iv_v_info_pic, "field 'mVerifiedImg'", ImageView.class);
        target.tvVerifiedInfo = Utils.findRequiredViewAsType(source, R.id.v_info_list, "field 'tvVerifiedInfo'", VerifiedTextView.class);
        target.mLLVinfo = Utils.findRequiredViewAsType(source, R.id.ll_v_info, "field 'mLLVinfo'", LinearLayout.class);
        target.mTxvStarNum = Utils.findRequiredViewAsType(source, R.id.actv_star_num_fragment_overview, "field 'mTxvStarNum'", TextView.class);
        target.mTxvSendStarNum = Utils.findRequiredViewAsType(source, R.id.actv_sent_num_fragment_overview, "field 'mTxvSendStarNum'", TextView.class);
        target.mTailLightView = Utils.findRequiredViewAsType(source, R.id.live_tail_light_view, "field 'mTailLightView'", TailLightView.class);
        // These three fields, and placeHolder below, are plain Views, so no cast is done.
        target.mIdentityBg = Utils.findRequiredView(source, R.id.live_identity_bg, "field 'mIdentityBg'");
        target.mFollowLay = Utils.findRequiredView(source, R.id.follow_lay, "field 'mFollowLay'");
        // root is both a bound field and a click target, like the avatar, follow and manage views.
        View view4 = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClickRoot'");
        target.root = view4;
        this.rootView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRoot(v);
            }
        });
        target.animView = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'animView'", VideoAnimationView.class);
        target.placeHolder = Utils.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // target is cleared before the work. A second call therefore finds it null and throws.
        LiveUserInfoDialogFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mUserAvatar = null;
            target.mBtnFollow = null;
            target.mUsername = null;
            target.mTxtManage = null;
            target.mTxtSign = null;
            target.mTxtSid = null;
            target.mTxtSuperSid = null;
            target.mTxtFollowersNum = null;
            target.mTxtFollowingNum = null;
            target.mTxvPost = null;
            target.mVerifiedImg = null;
            target.tvVerifiedInfo = null;
            target.mLLVinfo = null;
            target.mTxvStarNum = null;
            target.mTxvSendStarNum = null;
            target.mTailLightView = null;
            target.mIdentityBg = null;
            target.mFollowLay = null;
            target.root = null;
            target.animView = null;
            target.placeHolder = null;
            // The click views are reached through this class's own references, because the
            // fragment fields pointing to them were nulled above.
            this.avatarView.setOnClickListener(null);
            this.avatarView = null;
            this.followButton.setOnClickListener(null);
            this.followButton = null;
            this.manageButton.setOnClickListener(null);
            this.manageButton = null;
            this.rootView.setOnClickListener(null);
            this.rootView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
