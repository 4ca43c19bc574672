/*
 * Wires PartyInformationFragment's view fields and click handlers to the views of an inflated
 * layout, and later undoes that wiring. The constructor looks up each view by id in the given
 * source, casts it to the field's declared type where needed and stores it on the target. Views
 * that also handle clicks get a debouncing listener that calls the matching target method. Those
 * clickable views are also kept in this object's own fields, so unbind can detach their listeners
 * after the target's fields are nulled. unbind may run only once per instance.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.element.PartyGiftChallengeProgressElement;
import com.lorrenia.ktvlib.view.KtvSingingChorusUserInfoView;
import com.lorrenia.ktvlib.view.KtvSingingUserInfoView;
import com.lorrenia.ktvlib.view.RoomLevelExpView;
import com.lorrenia.ktvlib.view.RoomTaskView;
import com.lorrenia.quasato.general.recorder.ui.lyric.SingleLinePlayLyricView;
import com.lorrenia.quasato.online.view.FollowImageButton;
import com.lorrenia.quasato.online.view.SingerPKLayout;

/**
 * Holds the target only between construction and unbind; a null target means the bindings are
 * already cleared.
 */
public class PartyInformationFragment_ViewBinding implements Unbinder {
   private PartyInformationFragment target;
   /**
    * Each of these fields holds one view that was given a click listener, so unbind can set that
    * listener to null. They are separate from the target's own fields, and the last two have no
    * matching target field at all.
    */
   private View levelExpView;
   private View singerHeadView;
   private View singerFollowView;
   private View chorusSinger0HeadView;
   private View chorusSinger1HeadView;
   private View guardianView;
   private View viewNumView;
   private View chorusJoinView;
   private View headBarTaskView;
   private View singingUserLayoutView;
   private View partyChorusSinger0View;
   private View partyChorusSinger1View;
   private View starLayoutView;
   private View announcementView;

   /**
    * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes the
    * constructor throw, with the quoted field or method description in the message. A view of the
    * wrong class makes castView throw in the same way. Fields assigned before a failing lookup
    * stay set on the target.
    */
   public PartyInformationFragment_ViewBinding(PartyInformationFragment target, View source) {
      this.target = target;
      // The local view is reused for every click-bound lookup: it is cast for the target field,
      // remembered in this binding and given a listener before it is reassigned.
      View view = Utils.findRequiredView(source, R.id.exp_room_level_exp, "field 'roomLevelExpView' and method 'clickLevel'");
      target.roomLevelExpView = Utils.castView(view, R.id.exp_room_level_exp, "field 'roomLevelExpView'", RoomLevelExpView.class);
      this.levelExpView = view;
      // ButterKnife's DebouncingOnClickListener drops clicks on any debounced view until the main
      // thread runs the re-enable task it posts after a click, so a rapid double tap calls
      // clickLevel once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickLevel();
         }
      });
      // Views without click handlers are found and cast in a single findRequiredViewAsType call.
      target.clytSinger = Utils.findRequiredViewAsType(source, R.id.head_bar_clyt_singer, "field 'clytSinger'", ConstraintLayout.class);
      target.lytSinger = Utils.findRequiredViewAsType(source, R.id.head_bar_lyt_singer, "field 'lytSinger'", ViewAnimator.class);
      // lytSingerIdle and lytSingerSolo are declared as plain View, so no cast is needed.
      target.lytSingerIdle = Utils.findRequiredView(source, R.id.head_bar_lyt_singer_idle, "field 'lytSingerIdle'");
      target.lytSingerSolo = Utils.findRequiredView(source, R.id.head_bar_lyt_singer_solo, "field 'lytSingerSolo'");
      // The avatar is cast to BadgeAvatarView for the field, while the listener is set on the same
      // instance through the View reference.
      view = Utils.findRequiredView(source, R.id.head_bar_img_singer, "field 'singerHead' and method 'clickSingerHead'");
      target.singerHead = Utils.castView(view, R.id.head_bar_img_singer, "field 'singerHead'", BadgeAvatarView.class);
      this.singerHeadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickSingerHead();
         }
      });
      // The singer's name label is bound read-only; it has no click handler.
      target.singerName = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_singer, "field 'singerName'", TextView.class);
      // The follow button's clicks go to clickSingerFollow, separate from the avatar's handler.
      view = Utils.findRequiredView(source, R.id.head_bar_singer_follow, "field 'singerFollow' and method 'clickSingerFollow'");
      target.singerFollow = Utils.castView(view, R.id.head_bar_singer_follow, "field 'singerFollow'", FollowImageButton.class);
      this.singerFollowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickSingerFollow();
         }
      });
      target.lytSingerChorus = Utils.findRequiredView(source, R.id.head_bar_lyt_singer_chorus, "field 'lytSingerChorus'");
      // The first chorus avatar reuses clickSingerHead, the same handler as the solo avatar, while
      // the second chorus avatar below calls clickSingerChorus.
      view = Utils.findRequiredView(source, R.id.head_bar_img_singer_chorus_0, "field 'imgSingerChorus0' and method 'clickSingerHead'");
      target.imgSingerChorus0 = Utils.castView(view, R.id.head_bar_img_singer_chorus_0, "field 'imgSingerChorus0'", CircleImageView.class);
      this.chorusSinger0HeadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickSingerHead();
         }
      });
      view = Utils.findRequiredView(source, R.id.head_bar_img_singer_chorus_1, "field 'imgSingerChorus1' and method 'clickSingerChorus'");
      target.imgSingerChorus1 = Utils.castView(view, R.id.head_bar_img_singer_chorus_1, "field 'imgSingerChorus1'", CircleImageView.class);
      this.chorusSinger1HeadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickSingerChorus();
         }
      });
      // The star, room id and countdown labels are display-only and get no listeners.
      target.starText = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_star, "field 'starText'", TextView.class);
      target.starArise = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_star_arise, "field 'starArise'", TextView.class);
      target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_room_id, "field 'tvRoomId'", TextView.class);
      target.tvHeadBarCountdown = Utils.findRequiredViewAsType(source, R.id.head_bar_tv_time, "field 'tvHeadBarCountdown'", TextView.class);
      // clickOnlineNum is the only handler in this binding that receives the clicked view as an
      // argument.
      view = Utils.findRequiredView(source, R.id.head_bar_tv_view_num, "field 'tvViewNum' and method 'clickOnlineNum'");
      target.tvViewNum = Utils.castView(view, R.id.head_bar_tv_view_num, "field 'tvViewNum'", TextView.class);
      this.viewNumView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickOnlineNum(v);
         }
      });
      // The guardian avatar is cast to AvatarView, and its clicks go to clickGuardian. The guide
      // image and text below stay display-only.
      view = Utils.findRequiredView(source, R.id.head_bar_img_guardian, "field 'viewHeadImageGuardian' and method 'clickGuardian'");
      target.viewHeadImageGuardian = Utils.castView(view, R.id.head_bar_img_guardian, "field 'viewHeadImageGuardian'", AvatarView.class);
      this.guardianView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickGuardian();
         }
      });
      target.ivGuardianGuide = Utils.findRequiredViewAsType(source, R.id.head_bar_img_guardian_guide, "field 'ivGuardianGuide'", ImageView.class);
      target.tvGuardianGuide = Utils.findRequiredViewAsType(source, R.id.head_bar_txt_guardian_guide, "field 'tvGuardianGuide'", TextView.class);
      // The lyric preview and the bottom background that follow are looked up in the same source
      // view as the head bar, so all of these ids must exist in one inflated hierarchy.
      target.mLyricView = Utils.findRequiredViewAsType(source, R.id.party_control_preview, "field 'mLyricView'", SingleLinePlayLyricView.class);
      target.mBottomBg = Utils.findRequiredView(source, R.id.party_control_bottom_bg, "field 'mBottomBg'");
      // The singer-ready views bound here mix plain View fields and typed ImageView and TextView
      // fields, and only the typed ones pass through a class check.
      target.layoutPartySingerReadySing = Utils.findRequiredView(source, R.id.party_singer_ready_sing_layout, "field 'layoutPartySingerReadySing'");
      target.viewSingerReadyBackground = Utils.findRequiredView(source, R.id.singer_ready_background, "field 'viewSingerReadyBackground'");
      target.viewSingerReadyAvatar = Utils.findRequiredView(source, R.id.singer_ready_avatar, "field 'viewSingerReadyAvatar'");
      target.singerAvatar = Utils.findRequiredViewAsType(source, R.id.singer_avatar, "field 'singerAvatar'", ImageView.class);
      target.singerReadySingView = Utils.findRequiredViewAsType(source, R.id.singer_ready_sing_view, "field 'singerReadySingView'", TextView.class);
      target.chorusSingerInitView = Utils.findRequiredViewAsType(source, R.id.party_chorus_singer_init, "field 'chorusSingerInitView'", ViewGroup.class);
      target.chorusSingerInitImg = Utils.findRequiredViewAsType(source, R.id.chorus_singer_init_img, "field 'chorusSingerInitImg'", CircleImageView.class);
      target.chorusSingerInitTime = Utils.findRequiredViewAsType(source, R.id.chorus_singer_init_time, "field 'chorusSingerInitTime'", TextView.class);
      // The join button is cast to Button, and its clicks call clickChorusJoin on the target.
      view = Utils.findRequiredView(source, R.id.chorus_singer_init_join, "field 'chorusSingerInitJoin' and method 'clickChorusJoin'");
      target.chorusSingerInitJoin = Utils.castView(view, R.id.chorus_singer_init_join, "field 'chorusSingerInitJoin'", Button.class);
      this.chorusJoinView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickChorusJoin();
         }
      });
      target.chorusSingerInitInfo = Utils.findRequiredViewAsType(source, R.id.chorus_singer_init_info, "field 'chorusSingerInitInfo'", TextView.class);
      target.chorusSingerInitSong = Utils.findRequiredViewAsType(source, R.id.chorus_singer_init_song, "field 'chorusSingerInitSong'", TextView.class);
      // The wait-for-stream view and the loading indicator are bound without listeners.
      target.waitConnectStreamView = Utils.findRequiredView(source, R.id.party_waiting_connect_stream_view, "field 'waitConnectStreamView'");
      target.waitingSingerLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'waitingSingerLoadingView'", STLoadingView.class);
      // The left and right SVGA players are bound as separate fields of the same SVGAImageView
      // type.
      target.svgaChorusLeftPlayer = Utils.findRequiredViewAsType(source, R.id.party_chorus_left_player, "field 'svgaChorusLeftPlayer'", SVGAImageView.class);
      target.svgaChorusRightPlayer = Utils.findRequiredViewAsType(source, R.id.party_chorus_right_player, "field 'svgaChorusRightPlayer'", SVGAImageView.class);
      // The task entry is cast to RoomTaskView, and its click handler is clickHeadBarTask. The
      // progress bar and SVGA logo that follow are display-only.
      view = Utils.findRequiredView(source, R.id.head_bar_task, "field 'taskView' and method 'clickHeadBarTask'");
      target.taskView = Utils.castView(view, R.id.head_bar_task, "field 'taskView'", RoomTaskView.class);
      this.headBarTaskView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickHeadBarTask();
         }
      });
      target.taskProgressBar = Utils.findRequiredViewAsType(source, R.id.head_bar_pb_task_progress, "field 'taskProgressBar'", ProgressBar.class);
      target.taskSvga = Utils.findRequiredViewAsType(source, R.id.party_task_logo_svga, "field 'taskSvga'", SVGAImageView.class);
      // singingUserLayout skips castView because its field type is plain View, and its clicks go
      // to onSingingUserInfoRootClick.
      view = Utils.findRequiredView(source, R.id.singing_user_layout, "field 'singingUserLayout' and method 'onSingingUserInfoRootClick'");
      target.singingUserLayout = view;
      this.singingUserLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onSingingUserInfoRootClick();
         }
      });
      // The solo and chorus singing-user views are each bound both as a plain container and as a
      // typed info view.
      target.soloSingingUserLayout = Utils.findRequiredView(source, R.id.solo_singing_user_layout, "field 'soloSingingUserLayout'");
      target.soloSingingUserView = Utils.findRequiredViewAsType(source, R.id.solo_singing_user_view, "field 'soloSingingUserView'", KtvSingingUserInfoView.class);
      target.chorusSingingUserLayout = Utils.findRequiredView(source, R.id.chorus_singing_user_layout, "field 'chorusSingingUserLayout'");
      target.chorusSingingUserView = Utils.findRequiredViewAsType(source, R.id.chorus_singing_user_view, "field 'chorusSingingUserView'", KtvSingingChorusUserInfoView.class);
      // The gift challenge progress element is bound by type only.
      target.lytGiftChallengeProgress = Utils.findRequiredViewAsType(source, R.id.party_lyt_challenge_progress, "field 'lytGiftChallengeProgress'", PartyGiftChallengeProgressElement.class);
      target.mPartyChorus = Utils.findRequiredView(source, R.id.party_chorus, "field 'mPartyChorus'");
      // The two party chorus images have separate left and right handlers, unlike the head-bar
      // chorus avatars above, which share or split handlers differently.
      view = Utils.findRequiredView(source, R.id.party_chorus_singer_0, "field 'mPartyChorusSinger0' and method 'clickLeftChorusSinger'");
      target.mPartyChorusSinger0 = Utils.castView(view, R.id.party_chorus_singer_0, "field 'mPartyChorusSinger0'", ImageView.class);
      this.partyChorusSinger0View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickLeftChorusSinger();
         }
      });
      view = Utils.findRequiredView(source, R.id.party_chorus_singer_1, "field 'mPartyChorusSinger1' and method 'clickRightChorusSinger'");
      target.mPartyChorusSinger1 = Utils.castView(view, R.id.party_chorus_singer_1, "field 'mPartyChorusSinger1'", ImageView.class);
      this.partyChorusSinger1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickRightChorusSinger();
         }
      });
      // The PK layout and chorus image are the last display-only fields set on the target.
      target.singerPKLayout = Utils.findRequiredViewAsType(source, R.id.chorus_singer_pk, "field 'singerPKLayout'", SingerPKLayout.class);
      target.chorusSingImg = Utils.findRequiredViewAsType(source, R.id.img_chorus_sign, "field 'chorusSingImg'", ImageView.class);
      // The star layout and the announcement icon are bound only for clicks. The target has no
      // field for them, so the description names just the method, and unbind only detaches their
      // listeners.
      view = Utils.findRequiredView(source, R.id.head_bar_star_layout, "method 'clickStar'");
      this.starLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickStar();
         }
      });
      view = Utils.findRequiredView(source, R.id.ic_room_announcement, "method 'onRoomAnnouncementClick'");
      this.announcementView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onRoomAnnouncementClick();
         }
      });
   }

   @Override
   public void unbind() {
      // The target is copied to a local and the field is nulled before clearing, so a second
      // unbind finds null and throws instead of repeating the work.
      PartyInformationFragment target = this.target;
      if (target != null) {
         this.target = null;
         // Nulls every target field set in the constructor, so the fragment stops referencing the
         // views of this layout.
         target.roomLevelExpView = null;
         target.clytSinger = null;
         target.lytSinger = null;
         target.lytSingerIdle = null;
         target.lytSingerSolo = null;
         target.singerHead = null;
         target.singerName = null;
         target.singerFollow = null;
         target.lytSingerChorus = null;
         target.imgSingerChorus0 = null;
         target.imgSingerChorus1 = null;
         target.starText = null;
         target.starArise = null;
         target.tvRoomId = null;
         target.tvHeadBarCountdown = null;
         target.tvViewNum = null;
         target.viewHeadImageGuardian = null;
         target.ivGuardianGuide = null;
         target.tvGuardianGuide = null;
         target.mLyricView = null;
         target.mBottomBg = null;
         target.layoutPartySingerReadySing = null;
         target.viewSingerReadyBackground = null;
         target.viewSingerReadyAvatar = null;
         target.singerAvatar = null;
         target.singerReadySingView = null;
         target.chorusSingerInitView = null;
         target.chorusSingerInitImg = null;
         target.chorusSingerInitTime = null;
         target.chorusSingerInitJoin = null;
         target.chorusSingerInitInfo = null;
         target.chorusSingerInitSong = null;
         target.waitConnectStreamView = null;
         target.waitingSingerLoadingView = null;
         target.svgaChorusLeftPlayer = null;
         target.svgaChorusRightPlayer = null;
         target.taskView = null;
         target.taskProgressBar = null;
         target.taskSvga = null;
         target.singingUserLayout = null;
         target.soloSingingUserLayout = null;
         target.soloSingingUserView = null;
         target.chorusSingingUserLayout = null;
         target.chorusSingingUserView = null;
         target.lytGiftChallengeProgress = null;
         target.mPartyChorus = null;
         target.mPartyChorusSinger0 = null;
         target.mPartyChorusSinger1 = null;
         target.singerPKLayout = null;
         target.chorusSingImg = null;
         // Clearing each listener removes the anonymous listener objects, which hold the fragment
         // through the captured target parameter, from the views.
         this.levelExpView.setOnClickListener(null);
         this.levelExpView = null;
         this.singerHeadView.setOnClickListener(null);
         this.singerHeadView = null;
         this.singerFollowView.setOnClickListener(null);
         this.singerFollowView = null;
         this.chorusSinger0HeadView.setOnClickListener(null);
         this.chorusSinger0HeadView = null;
         this.chorusSinger1HeadView.setOnClickListener(null);
         this.chorusSinger1HeadView = null;
         this.viewNumView.setOnClickListener(null);
         this.viewNumView = null;
         this.guardianView.setOnClickListener(null);
         this.guardianView = null;
         this.chorusJoinView.setOnClickListener(null);
         this.chorusJoinView = null;
         this.headBarTaskView.setOnClickListener(null);
         this.headBarTaskView = null;
         this.singingUserLayoutView.setOnClickListener(null);
         this.singingUserLayoutView = null;
         this.partyChorusSinger0View.setOnClickListener(null);
         this.partyChorusSinger0View = null;
         this.partyChorusSinger1View.setOnClickListener(null);
         this.partyChorusSinger1View = null;
         // These last two views had listeners but no target fields, so clearing their listeners is
         // the only cleanup they get.
         this.starLayoutView.setOnClickListener(null);
         this.starLayoutView = null;
         this.announcementView.setOnClickListener(null);
         this.announcementView = null;
      } else {
         // Thrown on any call after the first, because the target is null from then on.
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
