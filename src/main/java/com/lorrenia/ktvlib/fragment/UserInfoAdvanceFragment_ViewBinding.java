/*
 * Binds the views of a UserInfoAdvanceFragment layout to the fragment's fields and wires its click
 * handlers through ButterKnife's Utils. The constructor looks up each id in source and casts the
 * view to the field's type. For clickable views it keeps a private reference and attaches a
 * DebouncingOnClickListener that forwards to a fragment method. unbind must run at most once after
 * construction: it nulls every bound field on the fragment, detaches each listener and drops the
 * private references, and it throws if called again.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.VerifiedTextView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.view.FollowButton;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.online.view.VideoAnimationView;
import com.lorrenia.quasato.user.view.SuperSidView;

/**
 * Implements Unbinder, whose single unbind method reverses what the constructor sets up.
 */
public class UserInfoAdvanceFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
     */
    private UserInfoAdvanceFragment target;

    /**
     * Each of these keeps a clickable view so unbind can remove its listener; rootView and
     * imgCloseView are kept only for that, since no fragment field receives them.
     */
    private View tvManagerView;
    private View tvReportView;
    private View imgAvatarView;
    private View btnFollowView;
    private View btnAtView;
    private View btnRequestMicView;
    private View lytFollowersView;
    private View lytFollowingView;
    private View lytWorksView;
    private View rootView;
    private View imgCloseView;

    /**
     * Every id must exist in source: findRequiredView and findRequiredViewAsType throw
     * IllegalStateException when one is missing, and castView throws when a view is not of the
     * given class, so the layout and the fragment's field types must agree. The string argument
     * only names the field and method in that error.
     */
    public UserInfoAdvanceFragment_ViewBinding(final UserInfoAdvanceFragment target, View source) {
        this.target = target;

        // view is reused for each lookup that also needs a listener, then copied into the matching
        // private field.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_manager, "field 'tvManager' and method 'clickManager'");
        target.tvManager = Utils.castView(view, R.id.tv_manager, "field 'tvManager'", TextView.class);
        tvManagerView = view;
        // The listener calls the final constructor parameter, not this.target, so it would keep
        // reaching the fragment after unbind cleared the field; unbind therefore removes it.
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so
        // a quick double tap calls clickManager once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickManager(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_report, "field 'tvReport' and method 'clickReport'");
        target.tvReport = Utils.castView(view, R.id.tv_report, "field 'tvReport'", TextView.class);
        tvReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickReport(clickedView);
            }
        });
        // Both this avatar and the works layout below forward to toUserProfile, so that method can
        // receive either view.
        view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'toUserProfile'");
        target.mImgAvatar = Utils.castView(view, R.id.img_avatar, "field 'mImgAvatar'", BadgeAvatarView.class);
        imgAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toUserProfile(clickedView);
            }
        });
        // Views without click handlers are looked up and cast in a single call.
        target.mStateName = Utils.findRequiredViewAsType(source, R.id.txt_stagename, "field 'mStateName'", LinearGradientTextView.class);
        target.mTxtSid = Utils.findRequiredViewAsType(source, R.id.txt_sid, "field 'mTxtSid'", TextView.class);
        target.mTxtSuperSid = Utils.findRequiredViewAsType(source, R.id.txt_super_sid, "field 'mTxtSuperSid'", SuperSidView.class);
        view = Utils.findRequiredView(source, R.id.btn_follow, "field 'followButton' and method 'clickFollow'");
        target.followButton = Utils.castView(view, R.id.btn_follow, "field 'followButton'", FollowButton.class);
        btnFollowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickFollow(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_at, "field 'atButton' and method 'clickAt'");
        target.atButton = Utils.castView(view, R.id.btn_at, "field 'atButton'", ImageView.class);
        btnAtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickAt(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_request_mic, "field 'requestMicButton' and method 'clickRequestMic'");
        target.requestMicButton = Utils.castView(view, R.id.btn_request_mic, "field 'requestMicButton'", ImageView.class);
        btnRequestMicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickRequestMic(clickedView);
            }
        });
        // mActionLayout, the three lyt_ layouts and placeHolder are stored as plain View, so any
        // view class with these ids is accepted.
        target.mActionLayout = Utils.findRequiredView(source, R.id.layout_action, "field 'mActionLayout'");
        view = Utils.findRequiredView(source, R.id.lyt_followers, "field 'mLytFollowers' and method 'clickFollowers'");
        target.mLytFollowers = view;
        lytFollowersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickFollowers(clickedView);
            }
        });
        target.mTxtFollowers = Utils.findRequiredViewAsType(source, R.id.txt_followers, "field 'mTxtFollowers'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_following, "field 'mLytFollowing' and method 'clickFollowing'");
        target.mLytFollowing = view;
        lytFollowingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickFollowing(clickedView);
            }
        });
        target.mTxtFollowing = Utils.findRequiredViewAsType(source, R.id.txt_following, "field 'mTxtFollowing'", TextView.class);
        view = Utils.findRequiredView(source, R.id.lyt_works, "field 'mLytWorks' and method 'toUserProfile'");
        target.mLytWorks = view;
        lytWorksView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toUserProfile(clickedView);
            }
        });
        target.mTxtWorks = Utils.findRequiredViewAsType(source, R.id.txt_works, "field 'mTxtWorks'", TextView.class);
        target.mTxtSignature = Utils.findRequiredViewAsType(source, R.id.txt_signature, "field 'mTxtSignature'", TextView.class);
        // Field and id names differ here: the star-number view fills mActvReceived and the
        // sent-number view fills mActvSent.
        target.mActvReceived = Utils.findRequiredViewAsType(source, R.id.actv_star_num_fragment_overview, "field 'mActvReceived'", AppCompatTextView.class);
        target.mActvSent = Utils.findRequiredViewAsType(source, R.id.actv_sent_num_fragment_overview, "field 'mActvSent'", AppCompatTextView.class);
        target.mLLVinfo = Utils.findRequiredViewAsType(source, R.id.ll_v_info, "field 'mLLVinfo'", LinearLayout.class);
        target.mImgVinfoPic = Utils.findRequiredViewAsType(source, R.id.iv_v_info_pic, "field 'mImgVinfoPic'", ImageView.class);
        target.tvVerifiedInfo = Utils.findRequiredViewAsType(source, R.id.v_info_list, "field 'tvVerifiedInfo'", VerifiedTextView.class);
        // mFlayoutBG only needs ViewGroup, so any layout class under fl_bg passes the cast.
        target.mFlayoutBG = Utils.findRequiredViewAsType(source, R.id.fl_bg, "field 'mFlayoutBG'", ViewGroup.class);
        target.tailLightView = Utils.findRequiredViewAsType(source, R.id.tail_light_view, "field 'tailLightView'", TailLightView.class);
        target.placeHolder = Utils.findRequiredView(source, R.id.place_holder, "field 'placeHolder'");
        target.animView = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'animView'", VideoAnimationView.class);
        // root and img_close have no fragment field; only their listeners are bound, forwarding to
        // clickRoot and clickImgClose.
        view = Utils.findRequiredView(source, R.id.root, "method 'clickRoot'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickRoot(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "method 'clickImgClose'");
        imgCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickImgClose(clickedView);
            }
        });
    }

    /**
     * Must follow construction and run at most once; the fragment is copied to a local before
     * this.target is cleared, so its fields can still be nulled below.
     */
    @Override
    public void unbind() {
        UserInfoAdvanceFragment target = this.target;
        // A second call finds target null and throws instead of touching views that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so if a later line throws, a retry reports that the bindings are already
        // cleared.
        this.target = null;

        // Drops the fragment's references to every bound view, so the views are no longer held
        // through the fragment.
        target.tvManager = null;
        target.tvReport = null;
        target.mImgAvatar = null;
        target.mStateName = null;
        target.mTxtSid = null;
        target.mTxtSuperSid = null;
        target.followButton = null;
        target.atButton = null;
        target.requestMicButton = null;
        target.mActionLayout = null;
        target.mLytFollowers = null;
        target.mTxtFollowers = null;
        target.mLytFollowing = null;
        target.mTxtFollowing = null;
        target.mLytWorks = null;
        target.mTxtWorks = null;
        target.mTxtSignature = null;
        target.mActvReceived = null;
        target.mActvSent = null;
        target.mLLVinfo = null;
        target.mImgVinfoPic = null;
        target.tvVerifiedInfo = null;
        target.mFlayoutBG = null;
        target.tailLightView = null;
        target.placeHolder = null;
        target.animView = null;

        // Each kept view loses its listener before its reference is dropped, so later clicks on it
        // no longer reach the fragment.
        tvManagerView.setOnClickListener(null);
        tvManagerView = null;
        tvReportView.setOnClickListener(null);
        tvReportView = null;
        imgAvatarView.setOnClickListener(null);
        imgAvatarView = null;
        btnFollowView.setOnClickListener(null);
        btnFollowView = null;
        btnAtView.setOnClickListener(null);
        btnAtView = null;
        btnRequestMicView.setOnClickListener(null);
        btnRequestMicView = null;
        lytFollowersView.setOnClickListener(null);
        lytFollowersView = null;
        lytFollowingView.setOnClickListener(null);
        lytFollowingView = null;
        lytWorksView.setOnClickListener(null);
        lytWorksView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
    }
}
