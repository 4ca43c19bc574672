/*
 * Connects OverviewFragment's view fields to views found by ID under a source view, and
 * disconnects them again. The constructor does every lookup at once and unbind clears them all, so
 * the fields are only usable between the two calls. Each lookup pairs a layout ID with an expected
 * class, and the string passed with it names the field in the error raised when the view is
 * missing or has another type.
 */
package com.lorrenia.quasato.profile;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorrenia.common.view.VerifiedTextView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.ProfileUserNameView;

public class OverviewFragment_ViewBinding implements Unbinder {
    private OverviewFragment target;

    /**
     * Every lookup is required: if an ID is absent from source or the view has the wrong class,
     * the constructor throws and the remaining fields stay unset.
     */
    public OverviewFragment_ViewBinding(OverviewFragment target, View source) {
        this.target = target;

        // Bound as a plain View, so no type check applies to this one.
        target.mLytOverview = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_overview, "field 'mLytOverview'");
        target.mFlytAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flyt_avatar, "field 'mFlytAvatar'", FrameLayout.class);
        target.mImgAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", BadgeAvatarView.class);
        target.mTvUserName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_stagename, "field 'mTvUserName'", ProfileUserNameView.class);
        // The ID and class here must agree with the layout; a mismatch only shows up at runtime as
        // an exception from this call.
        target.mimgSignature = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_signature, "field 'mimgSignature'", ImageView.class);
        target.tvVerifiedInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.v_info_list, "field 'tvVerifiedInfo'", VerifiedTextView.class);
        target.mLLVinfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_v_info, "field 'mLLVinfo'", LinearLayout.class);
        target.mNuserNameId = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.user_name_view_tv_id, "field 'mNuserNameId'", TextView.class);
        target.mIvBackground = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
        target.mGuardianAngelLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fl_profile_guardian_angel, "field 'mGuardianAngelLayout'", FrameLayout.class);
        target.mGuardianAngelImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_profile_guardian_angel, "field 'mGuardianAngelImageView'", CircleImageView.class);
        target.mMedalRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.medal_list_show, "field 'mMedalRecyclerView'", RecyclerView.class);
        target.tvRoom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_profile_room, "field 'tvRoom'", TextView.class);
    }

    @Override
    public void unbind() {
        OverviewFragment target = this.target;
        // unbind works once: a second call finds target null and throws.
        if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
        // Cleared first so a repeated call cannot reach the fragment again.
        this.target = null;

        // Nulling each field lets the views be collected while the fragment itself lives on.
        target.mLytOverview = null;
        target.mFlytAvatar = null;
        target.mImgAvatar = null;
        target.mTvUserName = null;
        target.mimgSignature = null;
        target.tvVerifiedInfo = null;
        target.mLLVinfo = null;
        target.mNuserNameId = null;
        target.mIvBackground = null;
        target.mGuardianAngelLayout = null;
        target.mGuardianAngelImageView = null;
        target.mMedalRecyclerView = null;
        target.tvRoom = null;
    }
}
