/*
 * Renders comment rows of a KTV room chat list and handles taps and long presses on them.
 * bindComment fills a recycled holder with the text and its mention links, the avatar, name colors
 * for the current mode and night-mode flag, an optional bubble background, a name highlight and
 * tail lights. It stores the comment bean as the tag of the views it makes clickable, and onClick
 * and onLongClick read that tag back. A bubble image comes from a nine-patch that onMessage stored
 * on the message under "preload_key_nine_patch"; if that is gone, an asynchronous Glide load
 * supplies it.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.utils.ninepatch.NinePatchUtils;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.fragment.PlainRoomFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.helper.UserMentionSpan;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.general.comment.ReadMoreTextView;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.bean.MessageCommentBean;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.model.EffectModel;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class MessageCommentViewBinder extends ItemViewBinder<MessageCommentBean, MessageCommentViewBinder.CommentViewHolder> implements View.OnClickListener, View.OnLongClickListener, MessageConsumer {

    /**
     * The Glide callbacks check that this is non-null, and onClick casts it to LogRecordSource to
     * get the page name for the profile dialog.
     */
    private Context context;
    private KtvRoomFragment fragment;
    /**
     * A value of 1 selects fixed light-on-dark styling; any other value follows
     * MessageCommentBean.isNightMode.
     */
    private int mode = 0;

    public MessageCommentViewBinder(Context context, KtvRoomFragment fragment, int mode) {
        this.context = context;
        this.fragment = fragment;
        this.mode = mode;
    }

    /**
     * The inflater argument is unused; the layout is inflated from the parent's context with
     * attachToRoot false, because the RecyclerView attaches rows itself. Both comment views get
     * the shared movement method, which a TextView needs before clickable spans such as mention
     * links can receive touches.
     */
    protected CommentViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_list_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(rootView);
        holder.tvComment.setMovementMethod(SpanTouchHandler.getInstance6());
        holder.tvGuardianComment.setMovementMethod(SpanTouchHandler.getInstance6());
        return holder;
    }

    /**
     * Every branch sets the name color, comment color, comment background and flag visibility, so
     * a recycled holder keeps nothing from its previous row. A user with vipLevel above 0 gets a
     * pink name. A null user gets white in night mode or mode 1, and light black otherwise.
     */
    private void applyNameStyle(CommentViewHolder holder, UserInfo userInfo) {
        if (mode != 1) {
            if (MessageCommentBean.isNightMode) {
                holder.tvName.setTextColor(ResourceUtils.getColor2(userInfo != null && userInfo.vipLevel > 0 ? R.color.st_pink : R.color.white));
                holder.tvComment.setTextColor(ResourceUtils.getColor2(R.color.white));
                holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_multi_voice_comment);
            } else {
                holder.tvName.setTextColor(ResourceUtils.getColor2(userInfo != null && userInfo.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black));
                holder.tvComment.setTextColor(ResourceUtils.getColor2(R.color.st_light_black));
                holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_ktv_comment);
            }
            // The new-singer flag needs the user's flag and the room state's switch together;
            // otherwise it is hidden.
            if (userInfo != null && userInfo.isNewSinger && KtvRoomManager.INSTANCE.getRoomState().isNewSingerTagEnabled()) {
                holder.tvNewSingerFlag.setVisibility(View.VISIBLE);
                holder.tvNewSingerFlag.setOnClickListener(v -> onNewSingerFlagClick(userInfo, v));
            } else {
                holder.tvNewSingerFlag.setVisibility(View.GONE);
            }
        } else {
            holder.tvName.setTextColor(ResourceUtils.getColor2(userInfo != null && userInfo.vipLevel > 0 ? R.color.st_pink : R.color.white));
            holder.tvComment.setTextColor(ResourceUtils.getColor2(R.color.white));
            holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_multi_voice_comment);
            holder.tvNewSingerFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the user has no extraBean. Otherwise it passes that bean's new-singer deep
     * link to DeepLinkHandler and logs a "new_user_tag" event with no parameters.
     */
    private static void onNewSingerFlagClick(UserInfo userInfo, View v) {
        if (userInfo.extraBean != null) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(v.getContext(), userInfo.extraBean.ktvNewSingerDeeplink);
            EventLogger.getInstance().log("new_user_tag", null);
        }
    }

    /**
     * With no userBean, the row is shown as a plain comment and the tags are cleared. onClick and
     * onLongClick then see a null tag and ignore the views.
     */
    protected void bindComment(CommentViewHolder holder, MessageCommentBean comment) {
        UserInfo user = comment.userBean;
        if (user == null) {
            holder.tvName.setText(comment.fromUserName);
            holder.civAvatar.setTag(null);
            holder.tvName.setTag(null);
            holder.rootView.setTag(null);
            holder.tvComment.setTag(null);
            holder.tvGuardianComment.setTag(null);
            // The guardian view is not refreshed on this path because showNormalComment hides it.
            holder.tvComment.setText(UserMentionSpan.linkifyMentions(comment.message, fragment));
            showNormalComment(holder);
            applyNameStyle(holder, null);
            holder.tvName.setHasColorAnimation(false);
            bindTailLight(holder, null);
            return;
        }
        // Both views get the same linked text, and applyBubble decides which one is visible.
        holder.tvComment.setText(UserMentionSpan.linkifyMentions(comment.message, fragment));
        holder.tvGuardianComment.setText(UserMentionSpan.linkifyMentions(comment.message, fragment));
        holder.tvGuardianComment.setBackgroundResource(R.drawable.bg_guduan_comment);
        // Hidden by default; applyBubble shows it again for the room's own user or for a user with
        // a usable bubble.
        holder.tvGuardianComment.setVisibility(View.GONE);
        holder.tvName.setText(user.nickName);
        holder.civAvatar.setBadgeDataWithNameAndType(user.profile_image, KtvRoomHelper.getVerifiedType(user),KtvRoomHelper.getPendantUrl(user.extraBean),KtvRoomHelper.getPendantType(user.extraBean));
        holder.civAvatar.setOnClickListener(this);
        holder.civAvatar.setOnLongClickListener(this);
        // Every tappable view gets the same bean. The Glide callback in applyBubble compares
        // tvGuardianComment's tag against this bean to tell whether the row was rebound.
        holder.civAvatar.setTag(comment);
        holder.tvName.setOnClickListener(this);
        holder.tvName.setOnLongClickListener(this);
        holder.tvName.setTag(comment);
        // The comment views and the root react only to long presses; plain clicks are wired on the
        // avatar and name alone.
        holder.tvComment.setOnLongClickListener(this);
        holder.tvComment.setTag(comment);
        holder.tvGuardianComment.setOnLongClickListener(this);
        holder.tvGuardianComment.setTag(comment);
        holder.rootView.setOnLongClickListener(this);
        holder.rootView.setTag(comment);
        applyNameStyle(holder, user);
        // The animation is reset before applyNameHighlight, which turns it on again only when both
        // highlight colors parse. Without the reset, a recycled row would keep the previous user's
        // animation.
        holder.tvName.setHasColorAnimation(false);
        applyBubble(holder, comment, user);
        applyNameHighlight(holder, user);
        bindTailLight(holder, user);
    }

    /**
     * The cases are checked in this order. If the user's uid equals the room state's user id, the
     * guardian view is shown with its default background; for example, uid 42 becomes "42" and
     * matches "42". Otherwise a non-empty bubbleInfoId whose effect has an image shows the bubble.
     * Every other case falls back to the plain comment view.
     */
    private void applyBubble(CommentViewHolder holder, MessageCommentBean comment, UserInfo user) {
        UserInfoExtraBean extraBean = user.extraBean;
        boolean isGuardian = String.valueOf(user.uid).equals(KtvRoomManager.INSTANCE.getRoomState().getUserId());
        boolean isPrivilegeUser = isGuardian || !TextUtils.isEmpty(extraBean.bubbleInfoId);
        if (!isPrivilegeUser) {
            showNormalComment(holder);
            return;
        }
        if (isGuardian) {
            showGuardianComment(holder);
            return;
        }
        EffectModel effectModel = EffectManager.getInstance().getBubbleById(extraBean.bubbleInfoId);
        if (effectModel == null || TextUtils.isEmpty(effectModel.img)) {
            showNormalComment(holder);
            return;
        }
        // The guardian view is shown before the image is available and keeps the default
        // background set in bindComment until the load finishes.
        showGuardianComment(holder);

        // The preload is held through a WeakReference, so its drawable may be reclaimed. In that
        // case get() returns null and the code falls through to the network load.
        Object preload = comment.getPreloadContent("preload_key_nine_patch");
        NinePatchDrawable ninePatchDrawable = null;
        if (preload instanceof WeakReference) {
            Object drawable = ((WeakReference<?>) preload).get();
            if (drawable instanceof NinePatchDrawable) {
                ninePatchDrawable = (NinePatchDrawable) drawable;
            }
        }
        if (ninePatchDrawable != null) {
            holder.tvGuardianComment.setBackground(ninePatchDrawable);
            applyBubbleColor(effectModel, holder);
        } else {
            // The async load captures this holder. If the row is rebound before the load
            // finishes, the callback sees a different tag and leaves the holder alone.
            GlideSdk.getRequestManager(App.INSTANCE).asBitmap()
                    .load(effectModel.img)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .dontAnimate()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The callback ends early once the binder's context is null or the
                            // holder now shows another message.
                            if (context == null || holder.tvGuardianComment.getTag() != comment) {
                                return;
                            }
                            // Converts the decoded bitmap to a NinePatchDrawable the same way
                            // onMessage does for preloads.
                            NinePatchDrawable ninePatchDrawable = NinePatchUtils.toNinePatch(App.INSTANCE, resource, null);
                            holder.tvGuardianComment.setBackground(ninePatchDrawable);
                            applyBubbleColor(effectModel, holder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (context == null || holder.tvGuardianComment.getTag() != comment) {
                                return;
                            }
                            // A failed load puts the row back to the plain comment view.
                            showNormalComment(holder);
                        }
                    });
        }
    }

    /**
     * Starts from the comment_noble_text color. Color.parseColor throws on a null or malformed
     * value, and any such exception is caught, so the default color stays.
     */
    private void applyBubbleColor(EffectModel effectModel, CommentViewHolder holder) {
        int textColor = ResourceUtils.getColor2(R.color.comment_noble_text);
        try {
            textColor = Color.parseColor(effectModel.color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvGuardianComment.setTextColor(textColor);
    }

    /**
     * Skipped for a PlainRoomFragment or when the user has no name-highlight id. Both the base
     * color and the highlight color must be non-empty before any parsing is tried.
     */
    private void applyNameHighlight(CommentViewHolder holder, UserInfo user) {
        UserInfoExtraBean extraBean = user.extraBean;
        if (TextUtils.isEmpty(extraBean.nameHighId) || fragment instanceof PlainRoomFragment) {
            return;
        }
        EffectModel nameHighlight = EffectManager.getInstance().getNameHighById(extraBean.nameHighId);
        if (nameHighlight != null && !TextUtils.isEmpty(nameHighlight.color) && !TextUtils.isEmpty(nameHighlight.highlightColor)) {

            // Color.parseColor throws IllegalArgumentException on a malformed non-empty string,
            // in which case the highlight is skipped.
            try {
                int color = Color.parseColor(nameHighlight.color);
                int lightColor = Color.parseColor(nameHighlight.highlightColor);
                holder.tvName.setBaseColor(color);
                holder.tvName.setLightColor(lightColor);
                holder.tvName.setHasColorAnimation(true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and showNormalComment are the only two visibility states. Each path of bindComment ends
     * in exactly one of them, so both comment views are never shown together.
     */
    private void showGuardianComment(CommentViewHolder holder) {
        holder.tvComment.setVisibility(View.GONE);
        holder.tvGuardianComment.setVisibility(View.VISIBLE);
    }

    private void showNormalComment(CommentViewHolder holder) {
        holder.tvComment.setVisibility(View.VISIBLE);
        holder.tvGuardianComment.setVisibility(View.GONE);
    }

    /**
     * A null user clears the tail lights, so a recycled row does not show the previous user's
     * badges.
     */
    private void bindTailLight(CommentViewHolder holder, UserInfo user) {
        if (user != null) {
            holder.tailLightView.setTailLights(TailLightHelper.userTailLights(user));
        } else {
            holder.tailLightView.setTailLights(null);
        }
    }

    /**
     * Only the avatar and the name have this listener. Any failure, including a context that is
     * not a LogRecordSource, is caught and printed, and the tap then does nothing. With no room
     * bean, no dialog opens.
     */
    @Override
    public  void onClick(View v) {
        MessageCommentBean message = (MessageCommentBean) v.getTag();

        if (message == null) return;

        if (v.getId() == R.id.civ_avatar || v.getId() == R.id.tv_name) {
            try {
                LogRecordSource sourceData = (LogRecordSource) context;

                // The dialog's user comes from UserInfoCache, keyed by the message's uid and
                // nickname.
                UserInfo user = UserInfoCache.getInstance().getOrCreateUserInfo(message.userBean.uid, message.userBean.nickName);

                RoomBean roomState = fragment.getRoomManager().getRoomBean();
                if(roomState!=null){
                    // roomMode 0 opens the plain profile dialog with source "public_chat". Any
                    // other mode opens it with a mic-request listener and source
                    // "public_chat_multi_voice_seat_opt".
                    if (roomState.roomMode == 0) {
                        UserInfoAdvanceFragment.showDialog(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(), RoomBean.Companion.buildUserBeanByUserInfo(user), sourceData.getPage(), "public_chat");
                    } else {
                        UserInfoAdvanceFragment.showDialogWithListener(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(), RoomBean.Companion.buildUserBeanByUserInfo(user), sourceData.getPage(), "public_chat_multi_voice_seat_opt",
                                new UserInfoAdvanceFragment.MicRequestListener() {
                                    @Override
                                    public void onClick(UserInfoAdvanceFragment fragment, View view) {
                                        // The listener's fragment parameter hides the binder's
                                        // field, so the room fragment is reached through
                                        // MessageCommentViewBinder.this. The request-mic button
                                        // sends 700408 when the seat state is on-seat and 700407
                                        // when it is not.
                                        if (view.getId() == R.id.btn_request_mic) {
                                            if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_ON_SEAT) {
                                                MessageCommentViewBinder.this.fragment.sendMessageWithObject(700408, user);
                                            } else if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_NO_ON_SEAT) {
                                                MessageCommentViewBinder.this.fragment.sendMessageWithObject(700407, user);
                                            }

                                        }
                                        // Any click that reaches this listener closes the dialog,
                                        // whichever button was pressed.
                                        fragment.dismiss();
                                    }
                                });
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for an untagged view, which is the null-user row, so the press is not
     * consumed. Any tagged view returns true even when no action follows. The ItemInfo is emitted
     * to CacheManager only when checkLogin returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        MessageCommentBean message = (MessageCommentBean) v.getTag();

        if (message == null) return false;

        if (v.getId() == R.id.civ_avatar || v.getId() == R.id.tv_name || v.getId() == R.id.root_view|| v.getId() == R.id.tv_comment || v.getId() == R.id.tv_guardian_comment ) {
            try {
                if (fragment != null && message.userBean != null) {
                    if (!KtvRoomHelper.instance.checkLogin(v.getContext())) {
                        ItemInfo itemInfo = new ItemInfo(message.userBean.uid, message.userBean.nickName);
                        CacheManager.getInstance().emit(itemInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Runs per incoming message to decode its bubble image before the row is bound. The result is
     * stored under the same key that applyBubble reads. Messages without a user, without a bubble
     * id, or whose effect has no image are skipped.
     */
    @Override
    public void onMessage(MessageBaseBean baseBean) {
        UserInfo userInfo = baseBean.userBean;
        if (userInfo == null || TextUtils.isEmpty(userInfo.extraBean.bubbleInfoId)) {
            return;
        }
        EffectModel effectModel = EffectManager.getInstance().getBubbleById(userInfo.extraBean.bubbleInfoId);
        if (effectModel == null || TextUtils.isEmpty(effectModel.img)) {
            return;
        }
        // Decodes the bubble image ahead of binding and keeps it on the message
        FutureTarget<Bitmap> futureTarget = GlideSdk.getRequestManager(App.INSTANCE)
                .asBitmap()
                .load(effectModel.img)
                .timeout(2000)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .submit();
        // get() blocks the calling thread until the bitmap arrives or the load fails, and the 2000
        // ms timeout bounds the load. A failure is printed and no preload is stored, so
        // applyBubble falls back to its own asynchronous load.
        try {
            Bitmap bitmap = futureTarget.get();
            if (bitmap != null) {
                NinePatchDrawable ninePatchDrawable = NinePatchUtils.toNinePatch(App.INSTANCE, bitmap, null);
                baseBean.putPreloadContent("preload_key_nine_patch", new WeakReference<>(ninePatchDrawable));
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife.bind fills these fields through the matching _ViewBinding class, which assigns
     * them directly, so they cannot be private.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.tv_name)
        LinearGradientTextView tvName;
        @BindView(R.id.tv_comment)
        ReadMoreTextView tvComment;
        @BindView(R.id.tv_guardian_comment)
        TextView tvGuardianComment;
        @BindView(R.id.root_view)
        ViewGroup rootView;
        @BindView(R.id.tail_light_view)
        TailLightView tailLightView;
        @BindView(R.id.tv_new_singer_flag)
        TextView tvNewSingerFlag;

        CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * The ItemViewBinder hooks only delegate, to inflateHolder here and to bindComment below.
     */
    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageCommentBean item) {
        bindComment(holder, item);
    }
}
