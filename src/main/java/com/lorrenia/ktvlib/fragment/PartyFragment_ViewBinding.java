/*
 * Connects a PartyFragment to its inflated layout. The constructor looks up each required view in
 * source, casts the typed ones into the fragment's fields, and attaches click listeners that
 * forward to the fragment's handler methods. Every view given a listener is also kept in a private
 * field here, so unbind can null the fragment's fields and then detach those listeners. The target
 * field is the state both share: the constructor sets it, and unbind may run only once after that.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.element.PartyGiftChallengeResultElement;
import com.lorrenia.ktvlib.element.PartyGiftChallengeStartElement;
import com.lorrenia.ktvlib.view.CommentInputView;
import com.lorrenia.ktvlib.view.KtvResourceView;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.lorrenia.quasato.general.album.mv.AlbumView;
import com.lorrenia.quasato.general.pendant.PendantListView;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.online.danmaku.DanmakuLayout;
import com.lorrenia.quasato.online.view.RechargeParticularEnterView;
import com.lorrenia.quasato.online.view.UserHorseView;
import com.lorrenia.quasato.online.view.UserTaskView;
import com.lorrenia.quasato.online.view.anim.danmu.DanMuAnimPlayView;
import com.lorrenia.quasato.online.view.redpacket.RPCountDownView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PartyFragment_ViewBinding implements Unbinder {
  private PartyFragment target;

  /**
   * One field per view that got a click listener, including the two bound only to a method; unbind
   * uses them to remove the listeners, since the fragment's own fields are nulled first.
   */
  private View floatingButtonView;
  private View scrollArrowView;
  private View moreActionView;
  private View shareActionView;
  private View giftActionView;
  private View queueButtonView;
  private View headCloseView;
  private View newMessageView;
  private View newAtMessageView;
  private View floatActionView;
  private View countDownView;
  private View sendDanMuButtonView;
  private View noQueueButtonView;

  /**
   * Each lookup is required: if an id is absent from source, the ButterKnife lookup fails with an
   * exception whose message includes the description string passed here, such as "field 'root'".
   */
  public PartyFragment_ViewBinding(final PartyFragment target, View source) {
    this.target = target;

    // Reused for every clickable view so the same reference can be cast into the fragment field,
    // kept for unbind and given a listener.
    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.rcyContainer = Utils.findRequiredViewAsType(source, R.id.ll_recycler_view, "field 'rcyContainer'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.type_recycler_view, "field 'mRecyclerView'", TypeRecyclerView.class);
    target.mHeadViewPager = Utils.findRequiredViewAsType(source, R.id.head_view_pager, "field 'mHeadViewPager'", ViewPager.class);
    // Clickable views are found untyped first, then cast separately, because the same View object
    // is also stored in floatingButtonView and receives the listener.
    view = Utils.findRequiredView(source, R.id.fab_act_sing, "field 'floatingActionButton' and method 'onClickFabButton'");
    target.floatingActionButton = Utils.castView(view, R.id.fab_act_sing, "field 'floatingActionButton'", FloatingActionButton.class);
    floatingButtonView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to
    // doClick, so handlers are not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on because onClickFabButton takes a View parameter.
        target.onClickFabButton(v);
      }
    });
    target.mLytHeader = Utils.findRequiredViewAsType(source, R.id.lyt_header, "field 'mLytHeader'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.scroll_arrow, "field 'imArrow' and method 'onClickArrow'");
    target.imArrow = Utils.castView(view, R.id.scroll_arrow, "field 'imArrow'", ImageView.class);
    scrollArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickArrow takes no argument, so the clicked view is dropped; the same holds for
        // onClickGift, clickFinishActivity, clickNewMessage, clickNewAtMessage, onCountDownVClick
        // and clickSendDanMu.
        target.onClickArrow();
      }
    });
    // Fields declared as plain View skip the cast step, as mBottomBar, moreRedDot and the tip
    // layouts show.
    target.mBottomBar = Utils.findRequiredView(source, R.id.party_bottom_bar, "field 'mBottomBar'");
    target.mInputCommentView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'mInputCommentView'", CommentInputView.class);
    target.startComment = Utils.findRequiredViewAsType(source, R.id.party_act_start_comment, "field 'startComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_act_more, "field 'moreImage' and method 'clickActMore'");
    target.moreImage = Utils.castView(view, R.id.player_act_more, "field 'moreImage'", ImageView.class);
    moreActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActMore(v);
      }
    });
    target.moreRedDot = Utils.findRequiredView(source, R.id.drawer_red_dot, "field 'moreRedDot'");
    view = Utils.findRequiredView(source, R.id.player_act_share, "field 'mShareViewRoot' and method 'clickActShare'");
    target.mShareViewRoot = Utils.castView(view, R.id.player_act_share, "field 'mShareViewRoot'", ImageView.class);
    shareActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickActShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_act_gift, "field 'mGiftView' and method 'onClickGift'");
    // mGiftView is a plain View, so the found view is assigned without castView yet still kept in
    // giftActionView for unbind.
    target.mGiftView = view;
    giftActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.queue_btn, "field 'queueBtn' and method 'clickQueueButton'");
    // A failed cast to PlayButton also throws, naming the field queueBtn.
    target.queueBtn = Utils.castView(view, R.id.queue_btn, "field 'queueBtn'", PlayButton.class);
    queueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickQueueButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_bar_close, "field 'mHeadBarClose' and method 'clickFinishActivity'");
    // mHeadBarClose, like mGiftView and mFloatWindow, is both an untyped field and a click target.
    target.mHeadBarClose = view;
    headCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFinishActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.party_new_message, "field 'tvNewMessage' and method 'clickNewMessage'");
    target.tvNewMessage = Utils.castView(view, R.id.party_new_message, "field 'tvNewMessage'", TextView.class);
    newMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNewMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.party_new_at_message, "field 'tvNewAtMessage' and method 'clickNewAtMessage'");
    target.tvNewAtMessage = Utils.castView(view, R.id.party_new_at_message, "field 'tvNewAtMessage'", TextView.class);
    newAtMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNewAtMessage();
      }
    });
    // The two indicator images are bound by separate ids; nothing here links them to
    // mHeadViewPager.
    target.indicatorImages1 = Utils.findRequiredViewAsType(source, R.id.indicatorImages1, "field 'indicatorImages1'", CircleImageView.class);
    target.indicatorImages2 = Utils.findRequiredViewAsType(source, R.id.indicatorImages2, "field 'indicatorImages2'", CircleImageView.class);
    target.enhancedRelativeLayout = Utils.findRequiredViewAsType(source, R.id.party_enhanced_rl, "field 'enhancedRelativeLayout'", EnhancedRelativeLayout.class);
    target.normalJoinMsgLayout = Utils.findRequiredView(source, R.id.comm_screen_msg_layout, "field 'normalJoinMsgLayout'");
    target.normalJoinMsgTvName = Utils.findRequiredViewAsType(source, R.id.join_tv_name, "field 'normalJoinMsgTvName'", LinearGradientTextView.class);
    target.mFamilyEnter = Utils.findRequiredView(source, R.id.player_act_family, "field 'mFamilyEnter'");
    target.mGiftChallengeTip = Utils.findRequiredView(source, R.id.rl_gift_challenge_tip, "field 'mGiftChallengeTip'");
    target.mJoinFamilyTip = Utils.findRequiredView(source, R.id.layout_join_family_tip, "field 'mJoinFamilyTip'");
    target.floatActLayout = Utils.findRequiredView(source, R.id.float_act_layout, "field 'floatActLayout'");
    target.mGiftTips = Utils.findRequiredView(source, R.id.rl_gift_tip, "field 'mGiftTips'");
    target.mShareTips = Utils.findRequiredView(source, R.id.rl_share_tip, "field 'mShareTips'");
    // onclickFloat receives the clicked view.
    view = Utils.findRequiredView(source, R.id.player_act_float, "field 'mFloatWindow' and method 'onclickFloat'");
    target.mFloatWindow = view;
    floatActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickFloat(v);
      }
    });
    target.giftBigPlayView = Utils.findRequiredViewAsType(source, R.id.live_gift_big_play_view, "field 'giftBigPlayView'", GiftBigPlayView.class);
    view = Utils.findRequiredView(source, R.id.red_packet_count_down, "field 'countDownV' and method 'onCountDownVClick'");
    // The red packet countdown is both a typed field and a click target whose handler takes no
    // view.
    target.countDownV = Utils.castView(view, R.id.red_packet_count_down, "field 'countDownV'", RPCountDownView.class);
    countDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountDownVClick();
      }
    });
    target.giftRealtimePlayView = Utils.findRequiredViewAsType(source, R.id.live_gift_realtime_play_view, "field 'giftRealtimePlayView'", GiftRealtimePlayView.class);
    target.fabLayout = Utils.findRequiredViewAsType(source, R.id.fab_layout, "field 'fabLayout'", ViewGroup.class);
    target.mAlbumView = Utils.findRequiredViewAsType(source, R.id.party_album, "field 'mAlbumView'", AlbumView.class);
    target.albumCover = Utils.findRequiredView(source, R.id.party_album_cover, "field 'albumCover'");
    target.albumBackground = Utils.findRequiredViewAsType(source, R.id.album_background, "field 'albumBackground'", ImageView.class);
    target.mDanMuAnimPlayView = Utils.findRequiredViewAsType(source, R.id.danmu_anim_play_view, "field 'mDanMuAnimPlayView'", DanMuAnimPlayView.class);
    target.layoutPartyNoQueue = Utils.findRequiredView(source, R.id.party_no_queue_layout, "field 'layoutPartyNoQueue'");
    target.partyPendantView = Utils.findRequiredViewAsType(source, R.id.party_pendant_view, "field 'partyPendantView'", PendantListView.class);
    target.partyResourceView = Utils.findRequiredViewAsType(source, R.id.party_resource_view, "field 'partyResourceView'", KtvResourceView.class);
    target.partyRechargeEnterView = Utils.findRequiredViewAsType(source, R.id.recharge_enter_view, "field 'partyRechargeEnterView'", RechargeParticularEnterView.class);
    target.recyclerViewGuideLine = Utils.findRequiredView(source, R.id.recycler_view_guide_line, "field 'recyclerViewGuideLine'");
    // The stub itself is bound, not any layout it may later inflate.
    target.webPageStub = Utils.findRequiredViewAsType(source, R.id.live_web_page_view_stub, "field 'webPageStub'", ViewStub.class);
    target.giftChallengeStartElement = Utils.findRequiredViewAsType(source, R.id.party_lyt_challenge_start, "field 'giftChallengeStartElement'", PartyGiftChallengeStartElement.class);
    target.lytGiftChallengeResult = Utils.findRequiredViewAsType(source, R.id.party_lyt_challenge_result, "field 'lytGiftChallengeResult'", PartyGiftChallengeResultElement.class);
    target.dmkDanmaku = Utils.findRequiredViewAsType(source, R.id.dmk_danmaku, "field 'dmkDanmaku'", DanmakuLayout.class);
    target.mUserHorseView = Utils.findRequiredViewAsType(source, R.id.user_horse_layout, "field 'mUserHorseView'", UserHorseView.class);
    // Bound to user_task_layout, the same id that MultiVoiceTaskPlayFragment binds into its own
    // mUserTaskView.
    target.mUserTaskView = Utils.findRequiredViewAsType(source, R.id.user_task_layout, "field 'mUserTaskView'", UserTaskView.class);
    // No fragment field receives this view; it is looked up only to attach clickSendDanMu, and is
    // kept in sendDanMuButtonView so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btn_send_danmu, "method 'clickSendDanMu'");
    sendDanMuButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendDanMu();
      }
    });
    // party_no_queue_btn forwards to onClickFabButton, the same handler as fab_act_sing, so both
    // buttons act alike and receive their own view as the argument.
    view = Utils.findRequiredView(source, R.id.party_no_queue_btn, "method 'onClickFabButton'");
    noQueueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFabButton(v);
      }
    });
  }

  @Override
  public void unbind() {
    PartyFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind at most once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even a repeated call during this unbind hits the
    // exception above.
    this.target = null;

    // Nulls every bound field, so the fragment no longer references views from the layout after
    // unbind.
    target.root = null;
    target.rcyContainer = null;
    target.mRecyclerView = null;
    target.mHeadViewPager = null;
    target.floatingActionButton = null;
    target.mLytHeader = null;
    target.imArrow = null;
    target.mBottomBar = null;
    target.mInputCommentView = null;
    target.startComment = null;
    target.moreImage = null;
    target.moreRedDot = null;
    target.mShareViewRoot = null;
    target.mGiftView = null;
    target.queueBtn = null;
    target.mHeadBarClose = null;
    target.tvNewMessage = null;
    target.tvNewAtMessage = null;
    target.indicatorImages1 = null;
    target.indicatorImages2 = null;
    target.enhancedRelativeLayout = null;
    target.normalJoinMsgLayout = null;
    target.normalJoinMsgTvName = null;
    target.mFamilyEnter = null;
    target.mGiftChallengeTip = null;
    target.mJoinFamilyTip = null;
    target.floatActLayout = null;
    target.mGiftTips = null;
    target.mShareTips = null;
    target.mFloatWindow = null;
    target.giftBigPlayView = null;
    target.countDownV = null;
    target.giftRealtimePlayView = null;
    target.fabLayout = null;
    target.mAlbumView = null;
    target.albumCover = null;
    target.albumBackground = null;
    target.mDanMuAnimPlayView = null;
    target.layoutPartyNoQueue = null;
    target.partyPendantView = null;
    target.partyResourceView = null;
    target.partyRechargeEnterView = null;
    target.recyclerViewGuideLine = null;
    target.webPageStub = null;
    target.giftChallengeStartElement = null;
    target.lytGiftChallengeResult = null;
    target.dmkDanmaku = null;
    target.mUserHorseView = null;
    target.mUserTaskView = null;

    // Each stored click view has its listener removed, which drops the listener's reference to
    // target, and is then released; these fields must still be set because nothing here checks
    // them for null.
    floatingButtonView.setOnClickListener(null);
    floatingButtonView = null;
    scrollArrowView.setOnClickListener(null);
    scrollArrowView = null;
    moreActionView.setOnClickListener(null);
    moreActionView = null;
    shareActionView.setOnClickListener(null);
    shareActionView = null;
    giftActionView.setOnClickListener(null);
    giftActionView = null;
    queueButtonView.setOnClickListener(null);
    queueButtonView = null;
    headCloseView.setOnClickListener(null);
    headCloseView = null;
    newMessageView.setOnClickListener(null);
    newMessageView = null;
    newAtMessageView.setOnClickListener(null);
    newAtMessageView = null;
    floatActionView.setOnClickListener(null);
    floatActionView = null;
    countDownView.setOnClickListener(null);
    countDownView = null;
    sendDanMuButtonView.setOnClickListener(null);
    sendDanMuButtonView = null;
    noQueueButtonView.setOnClickListener(null);
    noQueueButtonView = null;
  }
}
