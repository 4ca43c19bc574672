/*
 * Connects ThirdPartyFriendActivity's annotated fields to views in its layout and sends clicks on
 * four views to its handler methods, in the form ButterKnife uses. The constructor fills every
 * field and sets every listener at once, and it keeps each clickable view so unbind can detach the
 * listeners later. unbind then nulls all the fields and may run only once.
 */
package com.lorrenia.quasato.connect.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class ThirdPartyFriendActivity_ViewBinding implements Unbinder {
	/**
	 * unbind clears this field and uses the null to detect a second call.
	 */
	private ThirdPartyFriendActivity target;

	public ThirdPartyFriendActivity_ViewBinding(ThirdPartyFriendActivity target) {
		// With no explicit root, the window's decor view is searched, so the content view must
		// already be set; onCreate binds only after setContentView.
		this(target, target.getWindow().getDecorView());
	}

	public ThirdPartyFriendActivity_ViewBinding(final ThirdPartyFriendActivity target, View source) {
		this.target = target;

		// Each lookup is required: a missing id or a wrong view type fails here, and the quoted
		// text names the field in the error.
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTvTitle'", TextView.class);
		target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
		target.mLayoutNoNetWork = Utils.findRequiredViewAsType(source, R.id.ly_no_network, "field 'mLayoutNoNetWork'", FrameLayout.class);
		View view;
		view = Utils.findRequiredView(source, R.id.third_party_follow_all, "field 'mTvFollowAll' and method 'followAll'");
		target.mTvFollowAll = Utils.castView(view, R.id.third_party_follow_all, "field 'mTvFollowAll'", TextView.class);
		// Kept so unbind can remove the listener.
		followAllView = view;
		// DebouncingOnClickListener ignores a click that arrives right after another before
		// calling the handler.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.followAll();
			}
		});
		target.mTvFriendNum = Utils.findRequiredViewAsType(source, R.id.third_party_num_txt, "field 'mTvFriendNum'", TextView.class);
		target.mLyTopNumber = Utils.findRequiredViewAsType(source, R.id.third_party_top_number_layout, "field 'mLyTopNumber'", RelativeLayout.class);
		target.mRvFriend = Utils.findRequiredViewAsType(source, R.id.third_party_friend_list, "field 'mRvFriend'", TypeRecyclerView.class);
		target.mRlNoFriend = Utils.findRequiredViewAsType(source, R.id.layout_no_friend, "field 'mRlNoFriend'", RelativeLayout.class);
		target.mTvNoFriend = Utils.findRequiredViewAsType(source, R.id.txt_no_friend, "field 'mTvNoFriend'", TextView.class);
		target.mTvFindMore = Utils.findRequiredViewAsType(source, R.id.txt_find_more, "field 'mTvFindMore'", TextView.class);
		view = Utils.findRequiredView(source, R.id.third_party_invite, "field 'mTvInvite' and method 'invite'");
		target.mTvInvite = Utils.castView(view, R.id.third_party_invite, "field 'mTvInvite'", TextView.class);
		inviteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.invite();
			}
		});
		// The back button and the no-network refresh area are bound only for clicks and have no
		// field in the activity.
		view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.back();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'noNetRefresh'");
		refreshView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.noNetRefresh();
			}
		});
	}

	/**
	 * These references are the only way to reach back and refresh at unbind time, because the
	 * activity has no fields for them.
	 */
	private View followAllView;
	private View inviteView;
	private View backView;
	private View refreshView;

	@Override
	public void unbind() {
		ThirdPartyFriendActivity target = this.target;
		// A second unbind throws rather than silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvTitle = null;
		target.mImgSearch = null;
		target.mLayoutNoNetWork = null;
		target.mTvFollowAll = null;
		target.mTvFriendNum = null;
		target.mLyTopNumber = null;
		target.mRvFriend = null;
		target.mRlNoFriend = null;
		target.mTvNoFriend = null;
		target.mTvFindMore = null;
		target.mTvInvite = null;

		// Removing the listeners stops these views from calling into the activity after unbinding.
		followAllView.setOnClickListener(null);
		followAllView = null;
		inviteView.setOnClickListener(null);
		inviteView = null;
		backView.setOnClickListener(null);
		backView = null;
		refreshView.setOnClickListener(null);
		refreshView = null;
	}
}
