/*
 * Binds a MultiVoiceHeadFragment to its head-bar layout. The constructor looks up each required
 * view by id and casts it to the declared type. For clickable views it installs a debouncing
 * listener that forwards to a fragment method and keeps the view so the listener can be removed
 * later. unbind clears the target first, then nulls every field and detaches every listener, and
 * calling it twice throws IllegalStateException.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.view.MultiVoiceSeatAnimView;
import com.lorrenia.ktvlib.view.RoomLevelExpView;
import com.lorrenia.ktvlib.view.RoomTaskView;

public class MultiVoiceHeadFragment_ViewBinding implements Unbinder {
  private MultiVoiceHeadFragment target;

  /**
   * These views are held only to detach their listeners in unbind. The close, level and exp views
   * have no matching field on the fragment.
   */
  private View viewHeadBarImgGuardian;

  private View viewHeadBarTvViewNum;

  private View viewHeadBarTask;

  private View viewHeadBarLyStar;

  private View viewHeadBarImgClose;

  private View viewHeadBarIvLevel;

  private View viewHeadBarLyExp;

  @UiThread
  public MultiVoiceHeadFragment_ViewBinding(final MultiVoiceHeadFragment target, View source) {
    this.target = target;

    // Reused for each view that is both a field and a click target, or only a click target.
    View view;
    target.lytHost = Utils.findRequiredViewAsType(source, R.id.multi_voice_seat_item_root, "field 'lytHost'", LinearLayout.class);
    target.starText = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_star, "field 'starText'", TextView.class);
    target.starArise = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_star_arise, "field 'starArise'", TextView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_room_id, "field 'tvRoomId'", TextView.class);
    target.backgroundFl = Utils.findRequiredView(source, R.id.layout_multi_voice_fl_id, "field 'backgroundFl'");
    // The guardian avatar is looked up once as a plain view, and castView checks that it is an
    // AvatarView before it is stored. The same view then gets the clickGuardian listener.
    view = Utils.findRequiredView(source, R.id.head_bar_img_guardian, "field 'viewHeadImageGuardian' and method 'clickGuardian'");
    target.viewHeadImageGuardian = Utils.castView(view, R.id.head_bar_img_guardian, "field 'viewHeadImageGuardian'", AvatarView.class);
    viewHeadBarImgGuardian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGuardian();
      }
    });
    view = Utils.findRequiredView(source, R.id.head_bar_tv_view_num, "field 'tvViewNum' and method 'clickOnlineNum'");
    target.tvViewNum = Utils.castView(view, R.id.head_bar_tv_view_num, "field 'tvViewNum'", TextView.class);
    viewHeadBarTvViewNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickOnlineNum receives the clicked view, while clickGuardian and clickHeadBarTask take
        // no argument.
        target.clickOnlineNum(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_bar_task, "field 'taskView' and method 'clickHeadBarTask'");
    target.taskView = Utils.castView(view, R.id.head_bar_task, "field 'taskView'", RoomTaskView.class);
    viewHeadBarTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHeadBarTask();
      }
    });
    target.hostHeadIV = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_head_civ, "field 'hostHeadIV'", BadgeAvatarView.class);
    target.emojiSVGAImageView = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_emoji_iv, "field 'emojiSVGAImageView'", SVGAImageView.class);
    target.hostSeatIV = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_head_civ_delegate, "field 'hostSeatIV'", ImageView.class);
    target.hostNameTV = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_item_user_name_tv_id, "field 'hostNameTV'", TextView.class);
    target.hostStarTV = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_item_star_tv, "field 'hostStarTV'", TextView.class);
    target.hostMuteIV = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_item_mute_iv, "field 'hostMuteIV'", ImageView.class);
    target.hostHeadFl = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_rl_id, "field 'hostHeadFl'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.party_top_bar, "field 'rootView'", RelativeLayout.class);
    target.ripView = Utils.findRequiredViewAsType(source, R.id.unstable_loading_container, "field 'ripView'", MultiVoiceSeatAnimView.class);
    target.roomLevelExpView = Utils.findRequiredViewAsType(source, R.id.exp_room_level_exp, "field 'roomLevelExpView'", RoomLevelExpView.class);
    view = Utils.findRequiredView(source, R.id.head_bar_ly_star, "field 'headBarLyStar' and method 'clickHeadBarStar'");
    target.headBarLyStar = Utils.castView(view, R.id.head_bar_ly_star, "field 'headBarLyStar'", LinearLayout.class);
    viewHeadBarLyStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHeadBarStar();
      }
    });
    target.systemMessageIv = Utils.findRequiredViewAsType(source, R.id.system_message_iv, "field 'systemMessageIv'", ImageView.class);
    target.starLL = Utils.findRequiredViewAsType(source, R.id.layout_multi_voice_item_star_ll, "field 'starLL'", LinearLayout.class);
    // The close button has no field and is bound here only as a click target for
    // clickFinishActivity.
    view = Utils.findRequiredView(source, R.id.head_bar_img_close, "method 'clickFinishActivity'");
    viewHeadBarImgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFinishActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.head_bar_iv_level, "method 'clickLevel'");
    viewHeadBarIvLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLevel();
      }
    });
    // The exp layout shares clickLevel with the level icon, so a tap on either one runs the same
    // handler.
    view = Utils.findRequiredView(source, R.id.head_bar_ly_exp, "method 'clickLevel'");
    viewHeadBarLyExp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLevel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiVoiceHeadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before listeners are detached. The detach uses the views saved in the
    // constructor, not the fragment fields just cleared.
    target.lytHost = null;
    target.starText = null;
    target.starArise = null;
    target.tvRoomId = null;
    target.backgroundFl = null;
    target.viewHeadImageGuardian = null;
    target.tvViewNum = null;
    target.taskView = null;
    target.hostHeadIV = null;
    target.emojiSVGAImageView = null;
    target.hostSeatIV = null;
    target.hostNameTV = null;
    target.hostStarTV = null;
    target.hostMuteIV = null;
    target.hostHeadFl = null;
    target.rootView = null;
    target.ripView = null;
    target.roomLevelExpView = null;
    target.headBarLyStar = null;
    target.systemMessageIv = null;
    target.starLL = null;

    viewHeadBarImgGuardian.setOnClickListener(null);
    viewHeadBarImgGuardian = null;
    viewHeadBarTvViewNum.setOnClickListener(null);
    viewHeadBarTvViewNum = null;
    viewHeadBarTask.setOnClickListener(null);
    viewHeadBarTask = null;
    viewHeadBarLyStar.setOnClickListener(null);
    viewHeadBarLyStar = null;
    viewHeadBarImgClose.setOnClickListener(null);
    viewHeadBarImgClose = null;
    viewHeadBarIvLevel.setOnClickListener(null);
    viewHeadBarIvLevel = null;
    viewHeadBarLyExp.setOnClickListener(null);
    viewHeadBarLyExp = null;
  }
}
