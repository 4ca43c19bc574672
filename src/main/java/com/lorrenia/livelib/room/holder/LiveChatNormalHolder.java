/*
 * Renders an ordinary chat row: an avatar with a badge or pendant, the username, a tail light, and
 * the comment. The comment goes either in a guardian view or in a regular view with a default or
 * bubble-image background. When the sender has extraBean and the message has a bubbleInfoId, bind
 * asks EffectManager for the bubble and loads its image with Glide as a bitmap. On arrival it
 * becomes a nine-patch background and a text colour, and bubbleTarget keeps the pending request so
 * the next bind can cancel it. onLongClick emits the tagged message's userInfo as an IdNamePair.
 */
package com.lorrenia.livelib.room.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorrenia.common.utils.ninepatch.NinePatchUtils;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.event.IdNamePair;
import com.lorrenia.livelib.utils.ChatTextUtils;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.model.EffectModel;

/**
 * 类描述：直播间普通消息的ViewHolder
 */

public class LiveChatNormalHolder extends RoomChatViewHolder implements View.OnLongClickListener {

  private static final String TAG = LiveChatNormalHolder.class.getSimpleName();
  @BindView(R.id.normal_chat_user_avatar)
  BadgeAvatarView ivAvatar;
  @BindView(R.id.normal_chat_user_name)
  LinearGradientTextView tvUsername;
  @BindView(R.id.live_chat_txv_content)
  TextView tvComment;

  @BindView(R.id.live_room_chat_lyt_item)
  public View rootView;

  @BindView(R.id.live_tail_light_view)
  TailLightView tailLightView;

  @BindView(R.id.live_chat_guardian_txv_content)
  TextView tvGuardianComment;

  /**
   * Holds a request only while a bubble load was started for the current message, and is cleared
   * at the start of every bind.
   */
  private SimpleTarget<Bitmap> bubbleTarget;

  public LiveChatNormalHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(RoomChatMsgBean item) {
    // Any bubble load still running for the previous message of this row is cancelled.
    GlideSdk.getRequestManager(App.INSTANCE).clear(bubbleTarget);
    // Nulled so that a message without a bubble leaves nothing to cancel on the next bind.
    bubbleTarget = null;
    // Hidden first; it is shown again only in the fromUser branch further down.
    ivAvatar.setVisibility(View.GONE);

    UserInfo fromUser = UserInfoCache.getInstance().getOrCreateUserInfo(item.fromUid, item.fromNickName);

    // Guard messages show the guardian view and skip the bubble logic entirely.
    if (item.isGuard) {
      tvComment.setVisibility(View.GONE);
      tvGuardianComment.setVisibility(View.VISIBLE);
    } else {
      tvGuardianComment.setVisibility(View.GONE);
      // The background is cleared first, so an earlier bubble does not stay on the comment while a
      // new bubble image loads.
      tvComment.setBackground(null);
      // Falls back to the default style when the sender has no extraBean or the message names no
      // bubble.
      if (fromUser.extraBean == null || TextUtils.isEmpty(item.bubbleInfoId)) {
        tvComment.setVisibility(View.VISIBLE);
        updateDefaultStyle();
      } else {
        EffectModel effectModel = EffectManager.getInstance().getBubbleById(item.bubbleInfoId);
        // A bubble id EffectManager does not know, or a bubble without an image, also falls back
        // to the default style.
        if (effectModel == null || TextUtils.isEmpty(effectModel.img)) {
          tvComment.setVisibility(View.VISIBLE);
          updateDefaultStyle();
        } else {
          // Asks Glide for a full-colour bitmap that is not a hardware bitmap, and that bitmap is
          // what NinePatchUtils receives below.
          bubbleTarget = GlideSdk.getRequestManager(App.INSTANCE).asBitmap().load(effectModel.img).format(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
              if (resource != null) {
                NinePatchDrawable ninePatchDrawable = NinePatchUtils.createNinePatchDrawable(App.INSTANCE, resource, null);
                tvComment.setBackground(ninePatchDrawable);
                tvComment.setVisibility(View.VISIBLE);
                int color = ResourceUtils.getColor2(R.color.comment_noble_text);
                try {
                  // A bubble colour such as "#FF8800" replaces the comment_noble_text default. A
                  // value parseColor rejects throws, and the default colour stays.
                  color = Color.parseColor(effectModel.color);
                } catch (Exception e) {
                  // keep the default color when the bubble color cannot be parsed
                }
                tvComment.setTextColor(color);
              }
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
              // A failed load shows the comment with the default style, the same as the no-bubble
              // branches.
              tvComment.setVisibility(View.VISIBLE);
              LiveChatNormalHolder.this.updateDefaultStyle();
            }
          });
        }
      }
    }
    // Both views get the same text; isGuard decides which one is visible.
    tvComment.setText(ChatTextUtils.buildHashtagText(item.chatContent));
    tvGuardianComment.setText(ChatTextUtils.buildHashtagText(item.chatContent));

    if (fromUser != null) {
      bindTailLight(tailLightView, fromUser);

      // The name and the click handlers below use item.userInfo, while the tail light and avatar
      // use fromUser from the cache.
      bindUserName(tvUsername, item.userInfo, R.color.white_fa);
      //设置icon
      ivAvatar.setVisibility(View.VISIBLE);

      // When fromUser has no profile image, a value from UserInfo.getUserProfileByUID is written
      // into fromUser itself, so it stays on that object for later binds.
      if (TextUtils.isEmpty(fromUser.profile_image)) {
        String userProfileByUID = UserInfo.getUserProfileByUID(fromUser.uid);
        if (!TextUtils.isEmpty(userProfileByUID)) {
          fromUser.profile_image = userProfileByUID;
        }
      }

      // A portrait pendant needs both extraBean and its portraitPendantInfo; otherwise only the
      // level badge is set.
      if (fromUser.extraBean != null && fromUser.extraBean.portraitPendantInfo != null) {
        ivAvatar.setBadgeDataWithNameAndType(fromUser.profile_image, fromUser.getVerifiedType(), fromUser.extraBean.portraitPendantInfo.url, fromUser.extraBean.portraitPendantInfo.type);
      } else {
        ivAvatar.setBadgeLevel(fromUser.profile_image, fromUser.getVerifiedType());
      }

      bindUserClick(ivAvatar, item.userInfo);
      bindUserClick(tvUsername, item.userInfo);

    }
    // The tags hold the whole message rather than a UserInfo, and onLongClick takes the user from
    // the message's userInfo.
    tvComment.setTag(item);
    tvComment.setOnLongClickListener(this);
    tvGuardianComment.setTag(item);
    tvGuardianComment.setOnLongClickListener(this);
    tvUsername.setTag(item);
    tvUsername.setOnLongClickListener(this);
    ivAvatar.setTag(item);
    ivAvatar.setOnLongClickListener(this);
    rootView.setTag(item);
    rootView.setOnLongClickListener(this);

    tvComment.setMovementMethod(SpanTouchHandler.getInstance6());
    tvGuardianComment.setMovementMethod(SpanTouchHandler.getInstance6());

    setTextSizeIfEnabled(tvUsername, ResourceUtils.getDimension2(R.dimen.text_size_12));
    setTextSizeIfEnabled(tvGuardianComment, ResourceUtils.getDimension2(R.dimen.text_size_14));
    setTextSizeIfEnabled(tvComment, ResourceUtils.getDimension2(R.dimen.text_size_14));
  }

  /**
   * Default look used whenever no bubble background applies: white_fa text on the normal chat
   * background.
   */
  private void updateDefaultStyle() {
    tvComment.setTextColor(ResourceUtils.getColor2(R.color.white_fa));
    tvComment.setBackgroundResource(R.drawable.live_room_chat_content_bg_normal);
  }

  @Override
  public boolean onLongClick(View v) {
    RoomChatMsgBean chatMsgBean = (RoomChatMsgBean) v.getTag();
    if (chatMsgBean == null) return false;
    int id = v.getId();
    if (id == R.id.normal_chat_user_avatar
        || id == R.id.live_chat_txv_content
        || id == R.id.normal_chat_user_name
        || id == R.id.live_room_chat_lyt_item
        || id == R.id.live_chat_guardian_txv_content) {

      try {
        // A message without userInfo emits nothing, but the press is still reported as consumed.
        if (chatMsgBean.userInfo != null) {
          CacheManager.getInstance().emit(new IdNamePair(chatMsgBean.userInfo.uid, chatMsgBean.userInfo.nickName));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }
}
