/*
 * Binds EditProfileActivity's view fields to views looked up by resource id, and clears them again
 * under ButterKnife's Unbinder contract. The constructor fills every field at once from a root
 * view. unbind nulls the same fields and drops the activity reference, and it may run only once
 * per instance. A field added to the activity must be added both to the constructor and to unbind,
 * or it will stay null or keep a view reachable after unbinding.
 */
package com.lorrenia.quasato.profile.editprofile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

/**
 * Holds the activity only between construction and unbind. target is its single piece of state and
 * also serves as the already-unbound flag.
 */
public class EditProfileActivity_ViewBinding implements Unbinder {
    private EditProfileActivity target;

    /**
     * Searches from the window's decor view, so it must run after the activity's content view is
     * set. Before that, the required lookups below find nothing and throw.
     */
    public EditProfileActivity_ViewBinding(EditProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source can be any ancestor that contains all the listed ids, so binding can also run against
     * a root other than the window.
     */
    public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType throws IllegalStateException if the id is missing or the
        // view is not of the given class. The quoted field description is what appears in that
        // message, so it should match the field it binds.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mBtnDone = Utils.findRequiredViewAsType(source, R.id.edit_profile_done, "field 'mBtnDone'", TextView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUsername'", EditText.class);
        target.mEtDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mEtDesc'", EditText.class);
        target.mHometown = Utils.findRequiredViewAsType(source, R.id.et_hometown, "field 'mHometown'", EditText.class);
        target.mBtnReplaceAvatar = Utils.findRequiredViewAsType(source, R.id.btn_replace_avatar, "field 'mBtnReplaceAvatar'", TextView.class);
        target.mBtnCHooseAlbum = Utils.findRequiredViewAsType(source, R.id.btn_choose_album, "field 'mBtnCHooseAlbum'", TextView.class);
        target.mVgAlbum = Utils.findRequiredViewAsType(source, R.id.vg_album, "field 'mVgAlbum'", LinearLayout.class);
        // findRequiredView applies no cast, so this field and the layout fields below hold a plain
        // View, and any view type with the id is accepted.
        target.mItemAlbum = Utils.findRequiredView(source, R.id.item_album, "field 'mItemAlbum'");
        target.mBirthdayView = Utils.findRequiredViewAsType(source, R.id.et_birthday, "field 'mBirthdayView'", TextView.class);
        target.mGenderLayout = Utils.findRequiredView(source, R.id.fl_gender_layout, "field 'mGenderLayout'");
        target.mSidLayout = Utils.findRequiredView(source, R.id.fl_sid_layout, "field 'mSidLayout'");
        target.mBirthdayLayout = Utils.findRequiredView(source, R.id.fl_birthday_layout, "field 'mBirthdayLayout'");
        target.mMaritalStatusLayout = Utils.findRequiredView(source, R.id.fl_marital_status_layout, "field 'mMaritalStatusLayout'");
        // These bind as AppCompatTextView, so the layout must supply that class or a subclass at
        // these ids or the type check throws.
        target.mGenderTextView = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mGenderTextView'", AppCompatTextView.class);
        target.mSidTextView = Utils.findRequiredViewAsType(source, R.id.tv_sid, "field 'mSidTextView'", AppCompatTextView.class);
        target.mMaritalStatus = Utils.findRequiredViewAsType(source, R.id.tv_marital_status, "field 'mMaritalStatus'", AppCompatTextView.class);
        target.mEducation = Utils.findRequiredViewAsType(source, R.id.et_education, "field 'mEducation'", AppCompatTextView.class);
        target.mCareer = Utils.findRequiredViewAsType(source, R.id.et_career, "field 'mCareer'", AppCompatTextView.class);
        target.mAddEducation = Utils.findRequiredViewAsType(source, R.id.et_education_add, "field 'mAddEducation'", AppCompatTextView.class);
        target.mBottomAddEducation = Utils.findRequiredViewAsType(source, R.id.fl_education_bottom_add, "field 'mBottomAddEducation'", FrameLayout.class);
        target.mAddCareer = Utils.findRequiredViewAsType(source, R.id.et_career_add, "field 'mAddCareer'", AppCompatTextView.class);
        target.mBottomAddCareer = Utils.findRequiredViewAsType(source, R.id.fl_career_bottom_add, "field 'mBottomAddCareer'", FrameLayout.class);
        target.mEducationRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_education, "field 'mEducationRecycleView'", RecyclerView.class);
        target.mCareerRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_career, "field 'mCareerRecycleView'", RecyclerView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mHometownLayout = Utils.findRequiredViewAsType(source, R.id.fl_hometown_layout, "field 'mHometownLayout'", FrameLayout.class);
        target.mEducationLayout = Utils.findRequiredViewAsType(source, R.id.fl_education_layout, "field 'mEducationLayout'", RelativeLayout.class);
        target.mCareerLayout = Utils.findRequiredViewAsType(source, R.id.fl_career_layout, "field 'mCareerLayout'", RelativeLayout.class);
        target.mHometownTextCount = Utils.findRequiredViewAsType(source, R.id.tv_hometown_text_count, "field 'mHometownTextCount'", AppCompatTextView.class);
        target.mDescTextCount = Utils.findRequiredViewAsType(source, R.id.tv_desc_text_count, "field 'mDescTextCount'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local so the fields can still be cleared after this.target is set
        // to null.
        EditProfileActivity target = this.target;
        // A second unbind fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the views be collected while the activity lives on. Code that
        // touches these fields after unbind sees null.
        target.mToolbar = null;
        target.mBtnDone = null;
        target.mIvAvatar = null;
        target.mEtUsername = null;
        target.mEtDesc = null;
        target.mHometown = null;
        target.mBtnReplaceAvatar = null;
        target.mBtnCHooseAlbum = null;
        target.mVgAlbum = null;
        target.mItemAlbum = null;
        target.mBirthdayView = null;
        target.mGenderLayout = null;
        target.mSidLayout = null;
        target.mBirthdayLayout = null;
        target.mMaritalStatusLayout = null;
        target.mGenderTextView = null;
        target.mSidTextView = null;
        target.mMaritalStatus = null;
        target.mEducation = null;
        target.mCareer = null;
        target.mAddEducation = null;
        target.mBottomAddEducation = null;
        target.mAddCareer = null;
        target.mBottomAddCareer = null;
        target.mEducationRecycleView = null;
        target.mCareerRecycleView = null;
        target.mScrollView = null;
        target.mHometownLayout = null;
        target.mEducationLayout = null;
        target.mCareerLayout = null;
        target.mHometownTextCount = null;
        target.mDescTextCount = null;
    }
}
