/*
 * Binds emoji chat messages in a room's message list. `onBindViewHolder2` fills the sender's name,
 * avatar, tail lights and name colour. It then finds the entry in `GiftManager.emojis` whose id
 * matches the message, loads that entry's SVGA file from the emoji directory and passes the parsed
 * animation to `playSvga`. `playSvga` plays the animation only on the first bind of a message,
 * using the message's played flag, and shows the bitmap for its `picIndex` on later binds. The
 * message is stored as the tag of the avatar, name, root and emoji views. The click handlers read
 * it from there, and the async load callbacks compare tags to make sure a recycled holder still
 * shows the same message.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceBottomFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.module.emoji.manager.EmojiManager;
import com.lorrenia.live.module.gift.svga.SvgaFileLoader;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.bean.EmojiMessageBean;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.user.model.EffectModel;

import java.util.List;

/**
 * 消息列表-聊天-表情消息
 */
public class MessageEmojiViewBinder extends ItemViewBinder<EmojiMessageBean, MessageEmojiViewBinder.CommentViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Used as a non-null check in the playback callback, and cast to `LogRecordSource` when the
     * user dialog opens.
     */
    private Context context;
    /**
     * Used for the name-colour and highlight decisions and as the host for the user dialogs.
     * `onClick` calls it without a null check.
     */
    private KtvRoomFragment fragment;

    public MessageEmojiViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        // The item is inflated with the parent's context, and `attachToRoot` is false because
        // `RecyclerView` attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_emoji_normal, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, EmojiMessageBean item) {
        // Without the emoji catalogue nothing at all is bound, so the holder keeps whatever it
        // showed before.
        if (GiftManager.emojis == null || item == null) {
            return;
        }
        // With no `userBean`, the row shows only `getFromUserName()` and clears all tags, so both
        // click handlers return at once.
        UserInfo model = item.userBean;
        if (model != null) {
            holder.tvName.setText(model.nickName);
            // `ver_type` is the verified type passed to the avatar badge.
            int ver_type = 0;
            // A user without extra data or without a verified type falls back to 0.
            if (model.extraBean != null && model.extraBean.verifiedInfo != null && model.extraBean.verifiedInfo.verifiedType != null)
                ver_type = model.extraBean.verifiedInfo.verifiedType;
            holder.civAvatar.setBadgeDataWithNameAndType(model.profile_image, ver_type,
                    KtvRoomHelper.getPendantUrl(model.extraBean),
                    KtvRoomHelper.getPendantType(model.extraBean));
            // The avatar and the name take both click and long click. The root view below takes
            // only long click.
            holder.civAvatar.setOnClickListener(this);
            holder.civAvatar.setOnLongClickListener(this);
            // The tags are the only link from a view back to its message in `onClick` and
            // `onLongClick`.
            holder.civAvatar.setTag(item);
            holder.tvName.setOnClickListener(this);
            holder.tvName.setOnLongClickListener(this);
            holder.tvName.setTag(item);
            holder.rootView.setOnLongClickListener(this);
            holder.rootView.setTag(item);
            // A user without extra data gets `null` tail lights, which clears the lights a
            // recycled holder may still show.
            holder.tailLightView.setTailLights(model.extraBean != null ? TailLightHelper.userTailLights(model) : null);
        } else {
            holder.tvName.setText(item.getFromUserName());
            holder.civAvatar.setTag(null);
            holder.tvName.setTag(null);
            holder.rootView.setTag(null);
        }
        // Name colour: in night mode it is pink if `vipLevel > 0`, otherwise white. In day mode it
        // is white inside `MultiVoiceBottomFragment`; elsewhere it is pink for VIP users and light
        // black for the rest. For example, a day-mode user with `vipLevel` 0 in a
        // `KtvRoomFragment` gets light black.
        if (MessageBaseBean.isNightMode) {
            holder.tvName.setTextColor(ResourceUtils.getColor2(model != null && model.vipLevel > 0 ? R.color.st_pink : R.color.white));
        } else {
            if (fragment != null && fragment instanceof MultiVoiceBottomFragment) {
                holder.tvName.setTextColor(ResourceUtils.getColor2(R.color.white));
            } else {
                holder.tvName.setTextColor(ResourceUtils.getColor2(model != null && model.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black));
            }
        }
        // The shimmer is switched off first so that a recycled holder drops any previous
        // animation, then switched on again only when a highlight applies.
        holder.tvName.setHasColorAnimation(false);
        // A name highlight applies only when the user has a `nameHighId`, the fragment is not a
        // `MultiVoiceBottomFragment`, and the effect defines both a base colour and a highlight
        // colour.
        if (model != null && model.extraBean != null && !TextUtils.isEmpty(model.extraBean.nameHighId)) {
            if (!(fragment instanceof MultiVoiceBottomFragment)) {
                EffectModel nameHigh = EffectManager.getInstance().getNameHighById(model.extraBean.nameHighId);
                if (nameHigh != null) {
                    if (!TextUtils.isEmpty(nameHigh.color) && (!TextUtils.isEmpty(nameHigh.highlightColor))) {
                        int baseColor = Color.parseColor(nameHigh.color);
                        int lightColor = Color.parseColor(nameHigh.highlightColor);
                        holder.tvName.setBaseColor(baseColor);
                        holder.tvName.setLightColor(lightColor);
                        holder.tvName.setHasColorAnimation(true);
                    }
                }
            }
        }
        // The tag is set before the async load, and the old image is cleared so a recycled holder
        // shows no stale emoji while the file loads.
        holder.ivEmoji.setTag(item);
        holder.ivEmoji.setImageDrawable(null);
        // A linear search by id. Only the first match is used, because of the `break`.
        for (EmojiInfoEntity emoji : GiftManager.emojis) {
            if (emoji.getEmojiId() == item.getEmojiId()) {
                try {
                    EmojiInfoEntity $emoji = (EmojiInfoEntity) (emoji.clone());
                    // The file name is the text after the last `/`. For example,
                    // `.../emoji/smile.svga` gives `smile.svga`, which is joined to the emoji
                    // directory path. A URL with no `/` gives `lastIndexOf` −1, so the whole
                    // string is used.
                    String svgaFileName = $emoji.getImageSvga().substring($emoji.getImageSvga().lastIndexOf("/") + 1);
                    final String svgaSavedPath = EmojiManager.getInstance().getDirPath() + svgaFileName;
                    try {
                        SvgaFileLoader.INSTANCE.loadSvgaFile(svgaSavedPath, new SVGAParser.ParseCompletion() {
                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                                // Only type 1 emojis play. The tag identity check drops the result
                                // if the holder was rebound to another message while the file
                                // loaded.
                                if (emoji.getType() == 1 && holder.ivEmoji.getTag() == item) {
                                    playSvga(svgaVideoItem, item, holder, emoji);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    /**
     * Shows the animation for one message and decides whether it plays or rests on the `picIndex`
     * bitmap.
     */
    private void playSvga(SVGAVideoEntity svgaVideoItem, EmojiMessageBean message, CommentViewHolder holder, EmojiInfoEntity emoji) {
        final SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
        // The bitmap is looked up under `picIndex` as a string key, so `picIndex` 2 gives `"2"`.
        // If no bitmap is found, nothing is set on the view.
        Bitmap shareBitmap = (Bitmap) svgaVideoItem.z().get("" + message.getPicIndex());
        List<?> sprites = svgaVideoItem.a();
        if (shareBitmap != null) {
            holder.ivEmoji.setImageDrawable(drawable);
            // The view keeps its last frame after playback stops, and plays the animation exactly
            // once.
            holder.ivEmoji.setClearsAfterStop(false);
            holder.ivEmoji.setLoops(1);
            // The played flag lives on the message, not the holder, so scrolling back to a message
            // never replays its animation.
            if (!message.isPlayed()) {
                message.setPlayed(true);
                holder.ivEmoji.c();
                holder.ivEmoji.setCallback(new SVGACallback() {
                    @Override
                    public void f() {}

                    @Override
                    public void c() {
                        // 播放结束后停留在 picIndex 对应的帧
                        if (context != null && holder.ivEmoji.getTag() == message) {
                            // The bitmap replaces the finished animation only when `picIndex` is
                            // below the last index. With 5 entries, indexes 0 to 3 show the bitmap
                            // and index 4 does not.
                            if (message.getPicIndex() < sprites.size() - 1) {
                                if (emoji.getType() == 1) {
                                    holder.ivEmoji.setImageBitmap(shareBitmap);
                                }
                            }
                        }
                    }

                    @Override
                    public void d() {}

                    @Override
                    public void onStep(int i, double v) {}
                });
            } else {
                // On a repeat bind, any `picIndex` other than the last index shows the bitmap
                // straight away. With 5 entries, index 4 keeps the drawable set above.
                if (message.getPicIndex() != (sprites.size() - 1)) {
                    if (emoji.getType() == 1) {
                        holder.ivEmoji.setImageBitmap(shareBitmap);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only messages that had a `userBean` at bind time carry a tag, so `bean.userBean` is
        // non-null past this check.
        MessageBaseBean bean = (MessageBaseBean) v.getTag();
        if (bean == null) {
            return;
        }
        // Only the avatar and the name open the user dialog. The root view never receives clicks
        // from this binder.
        if (v.getId() == R.id.civ_avatar || v.getId() == R.id.tv_name) {
            try {
                // `context` must implement `LogRecordSource`. Otherwise the cast throws, the catch
                // below swallows it, and no dialog appears.
                LogRecordSource logRecord = (LogRecordSource) context;
                UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(
                        Long.valueOf(bean.userBean.uid),
                        bean.userBean.nickName);
                RoomBean room = fragment.getRoomManager().getRoom();
                if (room != null) {
                    // `roomMode` 0 opens the plain user dialog with source `"public_chat"`. Any
                    // other mode opens the dialog with a mic listener and source
                    // `"public_chat_multi_voice_seat_opt"`.
                    if (room.roomMode == 0) {
                        UserInfoAdvanceFragment.showDialog(
                                fragment.getChildFragmentManager(),
                                fragment.getAdvanceCallback(),
                                RoomBean.Companion.buildUserBeanByUserInfo(userInfo),
                                logRecord.getPage(),
                                "public_chat");
                    } else {
                        UserInfoAdvanceFragment.showDialogWithListener(fragment.getChildFragmentManager(),
                                fragment.getAdvanceCallback(),
                                RoomBean.Companion.buildUserBeanByUserInfo(userInfo),
                                logRecord.getPage(),
                                "public_chat_multi_voice_seat_opt",
                                new UserInfoAdvanceFragment.MicRequestListener() {
                                    @Override
                                    public void onClick(UserInfoAdvanceFragment dialog, View view) {
                                        // The request-mic button sends 700408 to the fragment for
                                        // a user in `SEAT_ON_SEAT` and 700407 for
                                        // `SEAT_NO_ON_SEAT`. Any other seat state sends nothing.
                                        // Every click in the dialog dismisses it.
                                        if (view.getId() == R.id.btn_request_mic) {
                                            if (dialog.seatState == UserInfoAdvanceFragment.SeatState.SEAT_ON_SEAT) {
                                                fragment.sendMessageWithObject(700408, userInfo);
                                            } else if (dialog.seatState == UserInfoAdvanceFragment.SeatState.SEAT_NO_ON_SEAT) {
                                                fragment.sendMessageWithObject(700407, userInfo);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // With no tag the handler returns `false`, so the long press is not consumed. With a tag
        // it always returns `true`, even when nothing is emitted.
        MessageBaseBean bean = (MessageBaseBean) v.getTag();
        if (bean == null) {
            return false;
        }
        if (v.getId() == R.id.civ_avatar || v.getId() == R.id.tv_name || v.getId() == R.id.root_view || v.getId() == R.id.tv_comment) {
            try {
                // The user is emitted to `CacheManager` only when a fragment exists, the message
                // has a user, and `checkLogin` returns false.
                if (fragment != null && bean.userBean != null && !KtvRoomHelper.instance.checkLogin(v.getContext())) {
                    ItemInfo itemInfo = new ItemInfo(bean.userBean.uid, bean.userBean.nickName);
                    CacheManager.getInstance().emit(itemInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The five view fields stay null until the constructor binds them.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_view)
        ViewGroup rootView;
        @BindView(R.id.iv_emoji)
        SVGAImageView ivEmoji;
        @BindView(R.id.civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.tv_name)
        LinearGradientTextView tvName;
        @BindView(R.id.tail_light_view)
        TailLightView tailLightView;

        CommentViewHolder(View view) {
            super(view);
            // Binding must follow `super(view)`. It fills every `@BindView` field from this item
            // view and fails if one is missing.
            ButterKnife.bind(this, view);
        }
    }
}
