/*
 * Connects a UserInfoItemView to its child views and click handlers, and undoes that in unbind.
 * The constructor looks up each view by id inside source and stores most of them in the target's
 * fields. It also attaches debouncing click listeners that forward to the target's handler
 * methods. The clickable views are kept in this class as well, so unbind can detach their
 * listeners after the target's fields are cleared. unbind may be called once; a second call
 * throws.
 */
package com.lorrenia.quasato.playdetail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagView;
import com.lorrenia.quasato.user.view.UserNameView;
import com.lorrenia.quasato.view.animView.FollowView;

public class UserInfoItemView_ViewBinding implements Unbinder {
  private UserInfoItemView target;

  /**
   * These views are kept only to remove their click listeners in unbind; joinView in particular
   * has no target field to reach it through.
   */
  private View avatarClickView;

  private View nameClickView;

  private View usherView;

  private View collabView;

  private View player2AvatarView;

  private View player2NameView;

  private View contestView;

  private View collabLayoutView;

  private View joinView;

  /**
   * Uses the target itself as the search root, so the target must be the view that contains all of
   * these ids.
   */
  public UserInfoItemView_ViewBinding(UserInfoItemView target) {
    this(target, target);
  }

  public UserInfoItemView_ViewBinding(UserInfoItemView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method for that error. castView then checks the type.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onAvatarClick'");
    target.mIvAvatar = butterknife.internal.Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", BadgeAvatarView.class);
    avatarClickView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely after a previous one, so a
    // fast double tap calls onAvatarClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor's target parameter, not the field, so nulling
        // this.target alone would not stop it; unbind therefore also removes the listener.
        target.onAvatarClick();
      }
    });
    // The name and the avatar share onAvatarClick, so tapping either one runs the same handler.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_name, "field 'mTvName' and method 'onAvatarClick'");
    target.mTvName = butterknife.internal.Utils.castView(view, R.id.tv_name, "field 'mTvName'", UserNameView.class);
    nameClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    // Views without click handlers are only looked up and type-checked; unbind just clears their
    // target fields.
    target.mVFollow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.v_follow, "field 'mVFollow'", FollowView.class);
    target.mTvDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", HashTagView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_usher, "field 'mLytUsher' and method 'onUsherClick'");
    target.mLytUsher = view;
    usherView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsherClick();
      }
    });
    // ll_detail_collab has its own handler, onUsherCollabClick, separate from the usher row's
    // onUsherClick.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_detail_collab, "field 'mLlDetailCollab' and method 'onUsherCollabClick'");
    target.mLlDetailCollab = view;
    collabView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsherCollabClick();
      }
    });
    target.mTxtUsher = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_usher, "field 'mTxtUsher'", TextView.class);
    target.mIvTypeIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_type_icon, "field 'mIvTypeIcon'", ImageView.class);
    target.mTxtUsherCollab = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_usher_collab, "field 'mTxtUsherCollab'", TextView.class);
    target.mIvTypeIconCollab = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_type_icon_collab, "field 'mIvTypeIconCollab'", ImageView.class);
    // mLytDetails and mLlConnectLine are looked up as plain Views, so any view type is accepted
    // for these ids.
    target.mLytDetails = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_details, "field 'mLytDetails'");
    target.mTvLikeCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'mTvLikeCount'", TextView.class);
    target.mTvGradeDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_grade_desc, "field 'mTvGradeDesc'", TextView.class);
    target.mLlConnectLine = butterknife.internal.Utils.findRequiredView(source, R.id.connect_line, "field 'mLlConnectLine'");
    target.mLlPlayer2Info = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_player2_info, "field 'mLlPlayer2Info'", LinearLayout.class);
    // The second player's avatar and name both forward to onPlayer2AvatarClick, mirroring the
    // first player's pair.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_avatar_player2, "field 'mIvPlayer2Avatar' and method 'onPlayer2AvatarClick'");
    target.mIvPlayer2Avatar = butterknife.internal.Utils.castView(view, R.id.iv_avatar_player2, "field 'mIvPlayer2Avatar'", BadgeAvatarView.class);
    player2AvatarView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayer2AvatarClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_name_player2, "field 'mTvPlayer2Name' and method 'onPlayer2AvatarClick'");
    target.mTvPlayer2Name = butterknife.internal.Utils.castView(view, R.id.tv_name_player2, "field 'mTvPlayer2Name'", UserNameView.class);
    player2NameView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayer2AvatarClick();
      }
    });
    target.mFvPlayer2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.v_follow_player2, "field 'mFvPlayer2'", FollowView.class);
    target.mTvPlayer2Desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_desc_player2, "field 'mTvPlayer2Desc'", HashTagView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_contest, "field 'mLytContest' and method 'onContestClick'");
    target.mLytContest = view;
    contestView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContestClick();
      }
    });
    target.mTvContest = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_contest, "field 'mTvContest'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_collab, "field 'mLytCollab' and method 'onCollabClick'");
    target.mLytCollab = view;
    collabLayoutView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollabClick();
      }
    });
    target.mTxtJoined = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_joined, "field 'mTxtJoined'", TextView.class);
    // ll_play_right is bound only for its click; no target field receives it, so joinView is its
    // one reference here.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_play_right, "method 'onCollabJoinClick'");
    joinView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollabJoinClick();
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoItemView target = this.target;
    // this.target doubles as the bound flag: null means unbind already ran, and clearing it first
    // makes any repeated call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so using them after unbind fails with a
    // NullPointerException instead of reaching stale views.
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mVFollow = null;
    target.mTvDesc = null;
    target.mLytUsher = null;
    target.mLlDetailCollab = null;
    target.mTxtUsher = null;
    target.mIvTypeIcon = null;
    target.mTxtUsherCollab = null;
    target.mIvTypeIconCollab = null;
    target.mLytDetails = null;
    target.mTvLikeCount = null;
    target.mTvGradeDesc = null;
    target.mLlConnectLine = null;
    target.mLlPlayer2Info = null;
    target.mIvPlayer2Avatar = null;
    target.mTvPlayer2Name = null;
    target.mFvPlayer2 = null;
    target.mTvPlayer2Desc = null;
    target.mLytContest = null;
    target.mTvContest = null;
    target.mLytCollab = null;
    target.mTxtJoined = null;

    // Listeners are detached through the kept views, because the target fields holding most of
    // them were just nulled and the join view never had one.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    nameClickView.setOnClickListener(null);
    nameClickView = null;
    usherView.setOnClickListener(null);
    usherView = null;
    collabView.setOnClickListener(null);
    collabView = null;
    player2AvatarView.setOnClickListener(null);
    player2AvatarView = null;
    player2NameView.setOnClickListener(null);
    player2NameView = null;
    contestView.setOnClickListener(null);
    contestView = null;
    collabLayoutView.setOnClickListener(null);
    collabLayoutView = null;
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
