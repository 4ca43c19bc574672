/*
 * Drives a live room's public chat list: it turns room events, the local user's typed text, queued
 * batches and timed tips into RoomChatMsgBean entries and feeds them to a ChatMessageAdapter shown
 * in a RecyclerView. Room events arrive in handleMessage2 keyed by message.what, typed text
 * arrives through a cache-event subscription, and batches drained by RoomChatEventHandler, delayed
 * tips and the follow dialog come back through GuideHandler. Entries from others and from the
 * system go through addChatMessage or addChatMessages, which fill in avatars and mention tags and
 * then either append and scroll or hold messages while the user reads older ones; the local user's
 * own message is added by sendChatMessage. The unread counters, the saved mention position and
 * isAutoScroll are shared by these paths, the touch handler, the scroll listener and the two tip
 * views. Views exist only between setRootView and release2, so the paths that touch views either
 * check for null or rely on that order.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.event.KeyCounts;
import com.lorrenia.livelib.event.LiveChatGuideClickEvent;
import com.lorrenia.livelib.event.LiveChatUserClickEvent;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.livelib.room.RoomChatEventHandler;
import com.lorrenia.livelib.room.adapter.ChatMessageAdapter;
import com.lorrenia.livelib.room.dialog.FollowGuideDialog;
import com.lorrenia.livelib.room.holder2.RoomTaskHolder;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.view.ScrollSpeedLinearLayoutManger;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonBean;
import com.lorrenia.quasato.online.smgateway.bean.commonmsg.CommonMessage;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayClient;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.model.EffectModel;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomChatDelegate extends LiveRoomPage implements View.OnClickListener {
    /**
     * These flags are static, so their values outlive one delegate and are seen by every instance
     * in the process; within this class only sShowFollowGuide is written, being cleared when the
     * follow guide is clicked.
     */
    public static boolean sShowCommentGuide = true;
    public static boolean sShowFollowGuide = true;
    public static boolean sShowGiftGuide = true;
    public static boolean sShowShareGuide = true;
    private String tag = "LiveRoomChatDelegate";
    private RecyclerView listView;
    private ChatMessageAdapter chatAdapter;
    private RoomChatEventHandler roomMessageManager;
    private TextView newMessageTip;
    private TextView newAtMessageHint;
    private GuideHandler guideHandler;
    /**
     * Limits the share guide added in handleMessage2 to one per delegate; it is set right after
     * that guide is added.
     */
    private boolean isShareGuideShown = false;
    /**
     * Public and set from outside; while true, the share guide is not added even if it has not
     * been shown yet.
     */
    public boolean isSharedBroadcaster = false;
    /**
     * Cleared by every gift entry built in handleMessage2 and by showing the viewer gift guide, so
     * that guide appears at most once and never after a gift has been shown in the list.
     */
    private boolean canShowGiftGuide = true;
    /**
     * Construction time in milliseconds; the viewer gift guide is held back until 180000 ms, three
     * minutes, have passed since this moment.
     */
    private long createTime = 0;
    /**
     * Time of the last keyboard hide triggered by a tap; taps within 1000 ms of it do not hide the
     * keyboard again.
     */
    private long lastTouchTime = 0;
    /**
     * Set by a move event and cleared by a down event, so an up event can tell a tap from the end
     * of a drag.
     */
    private boolean isTouching = false;
    private int newMessageCount = 0;
    /**
     * Counts unread entries that mention the current user; newAtMessagePosition holds the adapter
     * index of the latest such entry, with -1 meaning none is recorded.
     */
    private int newAtMessageCount = 0;
    private int newAtMessagePosition = -1;
    /**
     * Cleared as soon as a finger goes down on the list and set again only by scrollToNewMessage,
     * so incoming entries stop forcing the list to the bottom while the user reads.
     */
    private boolean isAutoScroll = true;
    private FollowGuideDialog followDialog = null;
    /**
     * Cleared by dismissFollowDialog and set again only when the list is cleared in
     * handleMessage2, so the follow dialog is shown at most once between those points.
     */
    private boolean canShowFollowDialog = true;

    /**
     * Subscriptions start here, before setRootView has created any views, so event handlers can
     * run while listView and chatAdapter are still null.
     */
    public LiveRoomChatDelegate(Activity activity, LiveRoomInfoProvider provider) {
        super(activity, provider);
        subscribeEvents();
        RoomChatEventHandler roomChatEventHandler = new RoomChatEventHandler();
        this.roomMessageManager = roomChatEventHandler;
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // tips, batches and the follow dialog are all handled on that thread.
        this.guideHandler = new GuideHandler(this);
        this.createTime = System.currentTimeMillis();
    }

    @Override // com.lorrenia.livelib.room.delegate.LiveRoomPage
    public void setRootView(View view) {
        super.setRootView(view);
        // The list, the two tip views and their click listeners must be set before handleMessage2
        // runs, because several of its cases use these views without checking for null.
        this.listView = (RecyclerView) view.findViewById(R.id.listview_public_chat);
        this.newAtMessageHint = (TextView) view.findViewById(R.id.live_new_at_message_hint);
        this.newAtMessageHint.setOnClickListener(this);
        this.newMessageTip = (TextView) view.findViewById(R.id.live_new_message_tip);
        this.newMessageTip.setOnClickListener(this);
        setupRecyclerView(this.listView);
        // In a right-to-left locale the container's margins are mirrored: the right margin becomes
        // zero and the left margin becomes 70 dp.
        if (ResourceUtils.isLocaleRtl()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = ResourceUtils.dpToPx(70);
            this.rootView.setLayoutParams(layoutParams);
        }
    }

    @Override // com.lorrenia.livelib.room.delegate.LiveRoomPage
    public void release2() {
        if (this.roomMessageManager != null) {
            this.roomMessageManager.stopConsuming();
            this.roomMessageManager.release();
            this.roomMessageManager = null;
        }
        if (this.guideHandler != null) {
            // Passing null removes every pending callback and message, including delayed tips and
            // the three-minute follow dialog.
            this.guideHandler.removeCallbacksAndMessages(null);
            this.guideHandler = null;
        }
        this.newAtMessageHint.setOnClickListener(null);
        this.newMessageTip.setOnClickListener(null);
        this.listView.setOnTouchListener(null);
        // The same decoration and listener instances added in setupRecyclerView are removed here,
        // so those fields must not be replaced while the list is attached.
        this.listView.removeItemDecoration(this.spacingDecoration);
        this.listView.removeOnScrollListener(this.scrollListener);
        this.listView.setAdapter(null);
        this.listView = null;
        this.spacingDecoration = null;
        this.scrollListener = null;
        this.chatAdapter = null;
        super.release2();
    }

    private void setupRecyclerView(View view) {
        this.listView = (RecyclerView) view;
        // Orientation 1 is LinearLayoutManager.VERTICAL and reverse layout is off, so the newest
        // entry is at the end and scrolling to the item count reaches the bottom.
        ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(view.getContext(), 1, false);
        this.listView.setLayoutManager(scrollSpeedLinearLayoutManger);
        this.listView.addItemDecoration(this.spacingDecoration);
        // This adapter may later be replaced in handleMessage2 if it is null there; otherwise the
        // same instance is kept and re-attached.
        this.chatAdapter = new ChatMessageAdapter(getLiveModel());
        this.listView.setAdapter(this.chatAdapter);
        // The touch handler always returns false, so the RecyclerView still receives every event
        // and scrolls normally.
        this.listView.setOnTouchListener((touchedView, motionEvent) -> onListTouch(touchedView, motionEvent));
        this.listView.addOnScrollListener(this.scrollListener);
    }

    private boolean onListTouch(View view, MotionEvent event) {
        // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. A down event stops
        // auto-scroll, a move marks a drag, and an up event with no move in between counts as a
        // tap.
        switch (event.getAction()) {
            case 0:
                this.isTouching = false;
                this.isAutoScroll = false;
                return false;
            case 1:
                // Taps hide the keyboard at most once per second: with a last hide at 3500 ms, a
                // tap at 5000 ms gives 1500 and hides it, while a tap at 4200 ms gives 700 and
                // does nothing.
                if (!this.isTouching && System.currentTimeMillis() - this.lastTouchTime > 1000) {
                    this.lastTouchTime = System.currentTimeMillis();
                    this.isTouching = false;
                    KeyboardUtils.hideKeyboardForActivity(this.activity);
                }
                return false;
            case 2:
                this.isTouching = true;
                return false;
            default:
                return false;
        }
    }

    @Override // com.lorrenia.livelib.room.delegate.LiveRoomPage
    public void handleMessage2(Message message) {
        switch (message.what) {
            // Clears the list, hides both tips, drops queued batches in the event handler and
            // closes the follow dialog.
            case 18:
                if (this.chatAdapter != null) {
                    this.chatAdapter.clear();
                    this.newMessageTip.setVisibility(8);
                    this.newAtMessageHint.setVisibility(8);
                }
                RoomChatEventHandler roomChatEventHandler = this.roomMessageManager;
                if (roomChatEventHandler != null) {
                    roomChatEventHandler.flushQueue();
                }
                dismissFollowDialog();
                // This must come after dismissFollowDialog, which clears the flag whenever a
                // dialog was open; the reset lets the follow dialog be shown again.
                this.canShowFollowDialog = true;
                return;
            case 23:
                // arg1 equal to 0 leaves the adapter unpaused; any other value pauses it.
                int i = message.arg1;
                if (hasLiveModel()) {
                    // An existing adapter is reused so the entries it already holds survive; a new
                    // one is built only when none exists.
                    if (this.chatAdapter == null) {
                        this.chatAdapter = new ChatMessageAdapter(getLiveModel());
                    }
                    if (i == 0) {
                        this.chatAdapter.setPaused(false);
                    } else {
                        this.chatAdapter.setPaused(true);
                    }
                    this.listView.setAdapter(this.chatAdapter);
                    this.newMessageTip.setVisibility(8);
                    this.newAtMessageHint.setVisibility(8);
                    // When the payload is a UserInfo, an enter entry for the current user is fed
                    // into the event handler after the adapter is attached.
                    if (message.obj instanceof UserInfo) {
                        addSelfEnterMessage((UserInfo) message.obj);
                        return;
                    }
                    return;
                }
                return;
            // These three cases share parsing: tinyContent is JSON for a CommonMessage, whose
            // subObject is JSON for a CommonBean; any empty or null step ends the case without
            // adding anything. The entry then gets chatType 200 and one of three formatted strings
            // filled with the bean's nickname.
            case 64:
            case 65:
            case 66:
                if (message.obj == null) {
                    return;
                }
                RoomMessageCommand roomMessageCommand = (RoomMessageCommand) message.obj;
                if (TextUtils.isEmpty(roomMessageCommand.tinyContent)) {
                    return;
                }
                // A null result here is handled by the check below, so unparsable content is
                // dropped rather than shown.
                CommonMessage commonMessage = JsonUtils.fromJsonOrNull(roomMessageCommand.tinyContent, CommonMessage.class);
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.warn(this.tag, "command.tinyContent->" + JsonUtils.toJson(commonMessage));
                    LogUtils.warn(this.tag, "commonMessage->" + JsonUtils.toJson(commonMessage));
                }
                if (commonMessage == null || commonMessage.subObject == null) {
                    return;
                }
                CommonBean commonBean = JsonUtils.fromJsonOrNull(commonMessage.subObject, CommonBean.class);
                if (commonBean == null) {
                    return;
                }
                RoomChatMsgBean roomChatMsgBean = new RoomChatMsgBean();
                roomChatMsgBean.chatType = 200;
                if (message.what == 64) {
                    roomChatMsgBean.chatContent = ResourceUtils.getFormattedString(R.string.live_broadcaster_ban_user, commonBean.nickName);
                    addChatMessage(roomChatMsgBean);
                    return;
                } else if (message.what == 65) {
                    roomChatMsgBean.chatContent = ResourceUtils.getFormattedString(R.string.live_broadcaster_admin_set, commonBean.nickName);
                    addChatMessage(roomChatMsgBean);
                    return;
                } else if (message.what == 66) {
                    roomChatMsgBean.chatContent = ResourceUtils.getFormattedString(R.string.live_broadcaster_admin_cancel, commonBean.nickName);
                    addChatMessage(roomChatMsgBean);
                    return;
                } else {
                    return;
                }
            case 1005:
                // The gift count is taken from arg1 and the receiver name from the room creator;
                // this case calls getLiveModel().creator without a null check, so it relies on
                // hasLiveModel implying a creator.
                if (hasLiveModel() && (message.obj instanceof GiftPlayModel)) {
                    GiftPlayModel giftPage = (GiftPlayModel) message.obj;
                    int giftCount = message.arg1;
                    RoomChatMsgBean chatBean = new RoomChatMsgBean();
                    chatBean.chatType = 300;
                    chatBean.chatContent = ResourceUtils.getString(R.string.party_room_singing_message_gift);
                    chatBean.fromUid = Long.valueOf(giftPage.fromUser.userID);
                    chatBean.giftCount = giftCount;
                    chatBean.giftIcon = giftPage.gift.getIconUrl();
                    chatBean.fromNickName = giftPage.fromUser.stageName;
                    chatBean.toUserName = getLiveModel().creator.getNickName();
                    this.canShowGiftGuide = false;
                    // Gifts from a lucky box get action type 306 and the box icon when the box is
                    // known; other gifts get 304.
                    if (giftPage.isFromLuckyBox()) {
                        GiftBoxInfo giftBoxInfo = GiftManager.getGiftBoxById(giftPage.luckyBoxInfo.getBoxId());
                        if (giftBoxInfo != null) {
                            chatBean.giftBoxIcon = giftBoxInfo.getIconUrl();
                        }
                        // A non-zero rebate adds a second entry right after the first: a clone
                        // given action type 307 and the rebate value. If cloning throws, only the
                        // first entry stays in the list.
                        if (giftPage.luckyBoxInfo.getRebate() != 0) {
                            chatBean.chatActionType = 306;
                            addChatMessage(chatBean);
                            try {
                                RoomChatMsgBean autoShowMsg = chatBean.clone();
                                autoShowMsg.chatActionType = 307;
                                autoShowMsg.boxRebate = giftPage.luckyBoxInfo.getRebate();
                                addChatMessage(autoShowMsg);
                                return;
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        chatBean.chatActionType = 306;
                        addChatMessage(chatBean);
                        return;
                    }
                    chatBean.chatActionType = 304;
                    addChatMessage(chatBean);
                    return;
                }
                return;
            case 101:
                if (hasLiveModel() && message.obj != null) {
                    // The payload must be an Integer, which is cast directly; the count and the
                    // task label are formatted into the notice.
                    int gemCount = ((Integer) message.obj).intValue();
                    RoomChatMsgBean chatBean2 = new RoomChatMsgBean();
                    chatBean2.chatType = 200;
                    chatBean2.chatContent = ResourceUtils.getFormattedString(R.string.live_anchor_task_finish_notice, Integer.valueOf(gemCount), ResourceUtils.getString(R.string.live_task));
                    addChatMessage(chatBean2);
                    return;
                }
                return;
            case 88:
                if (message.obj instanceof RedEnvelopeMsgBean) {
                    RedEnvelopeMsgBean redEnvelopeMsgBean = (RedEnvelopeMsgBean) message.obj;
                    RoomChatMsgBean chatBean1 = new RoomChatMsgBean();
                    // Type 1 maps to chatType 309 and type 2 to 308; any other type leaves
                    // chatType at the bean's default.
                    if (redEnvelopeMsgBean.type == 1) {
                        chatBean1.chatType = 309;
                    } else if (redEnvelopeMsgBean.type == 2) {
                        chatBean1.chatType = 308;
                    }
                    if (redEnvelopeMsgBean.user_info != null) {
                        chatBean1.fromUid = redEnvelopeMsgBean.user_info.uid;
                        chatBean1.fromNickName = redEnvelopeMsgBean.user_info.nickName;
                    }
                    // The receiver name is taken from the user cache first, then from the room
                    // creator's name, and stays empty if neither exists.
                    String toUserName = "";
                    UserInfo toUserInfo = UserInfoCache.getInstance().getUserInfo(Long.valueOf(redEnvelopeMsgBean.toUid));
                    if (toUserInfo != null) {
                        toUserName = toUserInfo.nickName;
                    } else if (getLiveModel() != null && getLiveModel().creator != null) {
                        toUserName = getLiveModel().creator.name;
                    }
                    chatBean1.toUserName = toUserName;
                    chatBean1.chatContent = buildRedEnvelopeText(redEnvelopeMsgBean, toUserName);
                    addChatMessage(chatBean1);
                    return;
                }
                return;
            case 7002:
                // Removing message 108 cancels a follow dialog that is still waiting on its timer
                // before the container is hidden and any open dialog closed.
                if (this.guideHandler != null) {
                    this.guideHandler.removeMessages(108);
                }
                hideContainer();
                dismissFollowDialog();
                return;
            case 1002:
                // A null payload passes the check below and is dropped. Entries whose sender is
                // the current user are skipped because onChatEvent already shows the local user's
                // own messages.
                RoomChatMsgBean bean = (RoomChatMsgBean) message.obj;
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.debug(this.tag, "onChatReceive chatBean=" + JsonUtils.toJson(bean));
                }
                if (bean != null && bean.fromUid != Long.parseLong(UserManager.INSTANCE.getCurrentUserId())) {
                    addChatMessage(bean);
                    return;
                }
                return;
            case 1003:
                // The sharer's nickname comes from the command; the share guide is added once and
                // only when the viewer is not marked as a shared broadcaster.
                if (message.obj == null) {
                    return;
                }
                RoomMessageCommand command = (RoomMessageCommand) message.obj;
                LogUtils.debug(this.tag, "isShowShareGuide=" + this.isShareGuideShown + "; isSharedBroadcaster=" + this.isSharedBroadcaster);
                if (!this.isShareGuideShown && !this.isSharedBroadcaster) {
                    RoomChatMsgBean chatBean4 = new RoomChatMsgBean();
                    chatBean4.chatType = 400;
                    chatBean4.chatGuideType = 404;
                    chatBean4.chatContent = ResourceUtils.getFormattedString(R.string.live_viewer_share_tip, command.fromNickName);
                    addChatMessage(chatBean4);
                    this.isShareGuideShown = true;
                    trackGuideEvent("show", "share_guide");
                    return;
                }
                return;
            case 2004:
                if (!(message.obj instanceof GiftPlayModel)) {
                    return;
                }
                // While isLive() is true, a broadcaster tip is added as long as the stored room
                // tip count is under 5; otherwise a viewer may get the gift guide once, and only
                // after three minutes have passed since construction.
                if (isLive()) {
                    if (UserPreferences.INSTANCE.getRoomTipCount() < 5) {
                        RoomChatMsgBean chatBean5 = new RoomChatMsgBean();
                        chatBean5.chatType = 200;
                        chatBean5.chatContent = ResourceUtils.getString(R.string.live_broadcaster_tip5);
                        addChatMessage(chatBean5);
                        return;
                    }
                    return;
                } else if (this.canShowGiftGuide && System.currentTimeMillis() - this.createTime > 180000) {
                    this.canShowGiftGuide = false;
                    RoomChatMsgBean chatBean6 = new RoomChatMsgBean();
                    chatBean6.chatType = 400;
                    chatBean6.chatGuideType = 403;
                    chatBean6.chatContent = ResourceUtils.getString(R.string.live_viewer_gift_tip);
                    addChatMessage(chatBean6);
                    trackGuideEvent("show", "gift_guide");
                    return;
                } else {
                    return;
                }
            case 1006:
                // The payload is taken as the complete chat text, cast directly to String, with
                // action type 305.
                if (message.obj == null) {
                    return;
                }
                RoomChatMsgBean chatBean7 = new RoomChatMsgBean();
                chatBean7.chatType = 300;
                chatBean7.chatActionType = 305;
                chatBean7.chatContent = (String) message.obj;
                addChatMessage(chatBean7);
                return;
            default:
                return;
            case 68:
                // The margin is arg2 when non-zero, otherwise the live_chat_margin_right
                // dimension, plus 10 dp. For example, arg2 of 100 px on a density-2 screen gives
                // 100 + 20 = 120 px.
                int padding = message.arg2 != 0 ? message.arg2 : (int) ResourceUtils.getDimension(R.dimen.live_chat_margin_right);
                int newRightMargin = padding + DimenUtils.dpToPx(10.0f);
                // In right-to-left layouts a positive arg1 puts the margin on the right and
                // anything else puts it on the left; the other side is set to zero.
                if (ResourceUtils.isLocaleRtl()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
                    if (message.arg1 > 0) {
                        layoutParams.rightMargin = newRightMargin;
                        layoutParams.leftMargin = 0;
                    } else {
                        layoutParams.rightMargin = 0;
                        layoutParams.leftMargin = newRightMargin;
                    }
                    this.rootView.setLayoutParams(layoutParams);
                    return;
                }
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.rootView.getLayoutParams();
                // In left-to-right layouts the params are only set when the right margin actually
                // changes, which avoids a layout pass for repeated identical messages.
                if (layoutParams2.rightMargin != newRightMargin) {
                    layoutParams2.leftMargin = 0;
                    layoutParams2.rightMargin = newRightMargin;
                    this.rootView.setLayoutParams(layoutParams2);
                    return;
                }
                return;
        }
    }

    public void hideContainer() {
        if (this.rootView != null) {
            // Visibility 8 is View.GONE, so the chat area stops taking space; showContainer sets
            // 0, View.VISIBLE.
            this.rootView.setVisibility(8);
        }
    }

    private String buildRedEnvelopeText(RedEnvelopeMsgBean redEnvelopeBean, String toUserName) {
        // Returns an empty string for a type other than 1 or 2 and whenever formatting throws, so
        // callers always receive a non-null text.
        String text = "";
        try {
            String senderName = redEnvelopeBean.user_info != null ? redEnvelopeBean.user_info.nickName : "";
            if (redEnvelopeBean.type == 1) {
                // Prefer the cached nickname of the receiver, fall back to the given name
                String nickName = toUserName;
                if (UserInfoCache.getInstance().getOrCreateUserInfo(Long.valueOf(redEnvelopeBean.toUid), redEnvelopeBean.toUserName) != null) {
                    nickName = "" + UserInfoCache.getInstance().getUserInfo(Long.valueOf(redEnvelopeBean.toUid)).nickName;
                }
                // The drawable resource ids are passed as format arguments in the form "res/"
                // followed by the numeric id, alongside the sender name, receiver name and gold
                // amount.
                text = ResourceUtils.getFormattedString(R.string.comment_red_packet_one2one, senderName, nickName, "res/" + R.drawable.ic_red_packet_in_comment, "" + redEnvelopeBean.gold, "res/" + R.drawable.ic_red_packet_gold_in_comment);
            } else if (redEnvelopeBean.type == 2) {
                text = ResourceUtils.getFormattedString(R.string.comment_red_packet_one2many, senderName, "res/" + R.drawable.ic_red_packet_in_comment, "" + redEnvelopeBean.gold, "res/" + R.drawable.ic_red_packet_gold_in_comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public void showContainer() {
        if (this.rootView != null) {
            this.rootView.setVisibility(0);
        }
    }

    private void subscribeEvents() {
        // Four subscriptions are created, each handed to addDisposable: typed chat text, guide
        // clicks and user clicks use the write-through transformer, while follow events are
        // observed on the Android main thread.
        addDisposable(CacheManager.getInstance().observe(KeyCounts.class).compose(RxCache.getWriteThroughTransformer()).subscribe((Consumer<KeyCounts>) event -> {
            onChatEvent(event);
        }));
        addDisposable(CacheManager.getInstance().observe(LiveChatGuideClickEvent.class).compose(RxCache.getWriteThroughTransformer()).subscribe((Consumer<LiveChatGuideClickEvent>) event -> {
            onRoomStateEvent(event);
        }));
        addDisposable(CacheManager.getInstance().observe(LiveChatUserClickEvent.class).compose(RxCache.getWriteThroughTransformer()).subscribe((Consumer<LiveChatUserClickEvent>) event -> {
            onGiftEvent(event);
        }));
        addDisposable(CacheManager.getInstance().observe(FollowEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<FollowEvent>) event -> {
            onFollowEvent(event);
        }));
    }

    private void onRoomStateEvent(LiveChatGuideClickEvent event) throws Exception {
        // Forwards the clicked guide's type to onGuideClick, which decides what the click does.
        onGuideClick(event.getGuideType());
    }

    private void onGiftEvent(LiveChatUserClickEvent event) throws Exception {
        // A clicked user is turned into an enter request through enqueueEnterMessage.
        enqueueEnterMessage(event.getUserInfo());
    }

    private void onFollowEvent(FollowEvent event) throws Exception {
        // Only follow events are acted on; unfollow events are ignored.
        if (event.isFollow) {
            handleFollowBroadcaster(event);
        }
    }

    /**
     * Builds the local user's own entry from the typed text, shows it at once, and unless the
     * event count is 2 also sends the raw text and mentions to the gateway.
     */
    private void onChatEvent(KeyCounts key) {
        String content = key.getKey();
        // The current user comes from the user cache, falling back to one built from the logged-in
        // user model; an empty avatar is then filled from that model.
        UserInfo currentUser = UserInfoCache.getInstance().getUserInfo(Long.valueOf(StringUtils.toLong(UserManager.INSTANCE.getCurrentUserId())));
        if (currentUser == null) {
            currentUser = UserInfo.parseFromUserModel(UserManager.INSTANCE.getCurrentUser());
        }
        if (TextUtils.isEmpty(currentUser.profile_image) && UserManager.INSTANCE.getCurrentUser() != null) {
            currentUser.profile_image = UserManager.INSTANCE.getCurrentUser().avatar;
        }
        List<UserInfo> mentions = new ArrayList<>();
        Map<String, Long> atFriends = key.getValues();
        // Only picked nicknames still present in the text become mentions. For example, with picks
        // {Ann→7, Bo→9} and the text "@Ann hi", the list holds just Ann with uid 7.
        for (String nickName : atFriends.keySet()) {
            if (content.contains(nickName)) {
                mentions.add(new UserInfo(atFriends.get(nickName).longValue(), nickName));
            }
        }
        // The event's map is emptied after reading, so a later read of the same map yields no
        // mentions.
        atFriends.clear();
        RoomChatMsgBean chatBean = new RoomChatMsgBean();
        chatBean.chatType = 100;
        chatBean.roomId = getLiveId();
        chatBean.fromNickName = UserManager.INSTANCE.getStageName();
        chatBean.fromUid = Long.parseLong(UserManager.INSTANCE.getCurrentUserId());
        chatBean.chatContent = content;
        chatBean.userInfo = currentUser;
        chatBean.mentionedUidList = mentions;
        chatBean.roles = currentUser.roles;
        chatBean.isGuard = LiveRoomState.instance.isAngelUser(Long.valueOf(chatBean.fromUid));
        // The bubble id prefers the user's extra data and falls back to the EffectManager's
        // bubble; when both exist but differ, the EffectManager model is overwritten with the
        // user's id so the two agree.
        String bubbleInfoId = "";
        if (currentUser.extraBean != null) {
            bubbleInfoId = currentUser.extraBean.bubbleInfoId;
        }
        EffectModel currentBubbleInfoModel = EffectManager.getInstance().getUserBubble();
        if (currentBubbleInfoModel != null) {
            if (TextUtils.isEmpty(bubbleInfoId)) {
                bubbleInfoId = currentBubbleInfoModel.privilegeId;
            } else if (!TextUtils.equals(currentBubbleInfoModel.privilegeId, bubbleInfoId)) {
                currentBubbleInfoModel.privilegeId = bubbleInfoId;
            }
        }
        chatBean.bubbleInfoId = bubbleInfoId;
        // The barrage id is resolved with the same precedence and the same overwrite as the bubble
        // id.
        String barrageInfoId = "";
        if (currentUser.extraBean != null) {
            barrageInfoId = currentUser.extraBean.barrageInfoId;
        }
        EffectModel currentpBarrageInfoModel = EffectManager.getInstance().getUserBarrage();
        if (currentpBarrageInfoModel != null) {
            if (TextUtils.isEmpty(barrageInfoId)) {
                barrageInfoId = currentpBarrageInfoModel.privilegeId;
            } else if (!TextUtils.equals(currentpBarrageInfoModel.privilegeId, barrageInfoId)) {
                currentpBarrageInfoModel.privilegeId = barrageInfoId;
            }
        }
        chatBean.barrageInfoId = barrageInfoId;
        // Converting mentions here also counts a self-mention; this entry goes to sendChatMessage,
        // which skips fillChatMessage, so the conversion runs only once.
        if (chatBean.mentionedUidList != null) {
            chatBean.chatContent = replaceMentions(chatBean.mentionedUidList, chatBean.chatContent);
        }
        if (this.chatAdapter != null && this.listView != null) {
            // Posting to the list's queue runs the add on the UI thread after any work already
            // queued there.
            this.listView.post(() -> sendChatMessage(chatBean));
        }
        // Count 2 marks a message that is shown locally but not sent to the gateway.
        if (key.getCount() == 2) {
            return;
        }
        SMGatewayClient client = RoomTaskHolder.GatewayClientManager.getClient();
        if (client != null) {
            // The gateway receives the raw text, not the tag-converted one, together with the
            // mention list; a failure is reported through reportLiveError with a fixed code and
            // the gateway's error code and message.
            client.sendChat(0L, content, mentions, new ResponseHandler() {
                @Override // com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
                public void onResponse(SMGatewayResponse response) {
                }

                @Override // com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
                public void onError(int errorCode, String errorMessage) {
                    LiveRoomChatDelegate.this.reportLiveError("104002004", String.valueOf(errorCode), errorMessage);
                }
            });
        }
    }

    /**
     * The user's own entry is added even while the user reads older messages: the new-message tip
     * is hidden and the list is scrolled to the end regardless of isAutoScroll.
     */
    private void sendChatMessage(RoomChatMsgBean bean) {
        try {
            // A paused adapter takes the entry through addMessageLocked; otherwise it is appended.
            // Any exception here is only logged.
            if (this.chatAdapter.getPaused()) {
                this.chatAdapter.addMessageLocked(bean);
            } else {
                this.chatAdapter.appendMessage(bean);
            }
            this.chatAdapter.notifyDataSetChanged();
            if (this.newMessageTip != null) {
                this.newMessageTip.setVisibility(8);
            }
            scrollToPositionDelayed(this.chatAdapter.getItemCount());
        } catch (Exception e) {
            LogUtils.verbose(this.tag, "sendChatMessage Exception");
        }
    }

    /**
     * Filling happens before the null check, so the bean is changed even when there is no list to
     * show it in.
     */
    private void addChatMessage(RoomChatMsgBean chatBean) {
        fillChatMessage(chatBean);
        if (this.listView == null || this.chatAdapter == null) {
            return;
        }
        // The hint is updated before the add, so the counter already includes this entry when the
        // branches below test it.
        updateNewMessageHint(1);
        // With no unread count or with auto-scroll on, the entry is added and the list scrolled to
        // the end. Otherwise an idle list hands it to addPendingMessage, and a moving list gets it
        // added without a scroll. For example, with auto-scroll off and the last visible item 10
        // of 30, the count becomes 1 and an idle list holds the entry.
        if (this.newMessageCount == 0 || this.isAutoScroll) {
            if (this.chatAdapter.getPaused()) {
                this.chatAdapter.addMessageLocked(chatBean);
                this.chatAdapter.commitPendingMessages();
            } else {
                this.chatAdapter.appendMessage(chatBean);
            }
            scrollToPositionDelayed(this.chatAdapter.getItemCount());
        } else if (this.listView.getScrollState() == 0) {
            this.chatAdapter.addPendingMessage(chatBean);
        } else if (this.chatAdapter.getPaused()) {
            this.chatAdapter.addMessageLocked(chatBean);
            this.chatAdapter.commitPendingMessages();
        } else {
            this.chatAdapter.appendMessage(chatBean);
        }
    }

    /**
     * Null beans are ignored. The guard flag is recomputed from the room state, and an empty
     * avatar is taken from the creator when the sender is the creator, otherwise from the cached
     * profile for that uid.
     */
    private void fillChatMessage(RoomChatMsgBean chatBean) {
        if (chatBean != null) {
            chatBean.isGuard = LiveRoomState.instance.isAngelUser(Long.valueOf(chatBean.fromUid));
            if (chatBean.userInfo != null && TextUtils.isEmpty(chatBean.userInfo.profile_image)) {
                if (hasLiveModel() && getLiveModel().creator.getUid().equals(String.valueOf(chatBean.fromUid))) {
                    chatBean.userInfo.profile_image = getLiveModel().creator.getProfileImage();
                } else {
                    String avatar = UserInfo.getUserProfileByUID(chatBean.fromUid);
                    if (!TextUtils.isEmpty(avatar)) {
                        chatBean.userInfo.profile_image = avatar;
                    }
                }
            }
            // Converting mentions here may raise the mention counter and record the position the
            // entry will take.
            if (chatBean.mentionedUidList != null) {
                chatBean.chatContent = replaceMentions(chatBean.mentionedUidList, chatBean.chatContent);
            }
        }
    }

    /**
     * Works like addChatMessage for a batch: every bean is filled first, the unread counter rises
     * by the batch size, and the same branches pick between adding with a scroll,
     * addPendingMessages, or adding without a scroll.
     */
    private void addChatMessages(List<RoomChatMsgBean> roomChatMsgBeanList) {
        for (RoomChatMsgBean msgBean : roomChatMsgBeanList) {
            fillChatMessage(msgBean);
        }
        if (this.listView == null || this.chatAdapter == null) {
            return;
        }
        updateNewMessageHint(roomChatMsgBeanList.size());
        if (this.newMessageCount == 0 || this.isAutoScroll) {
            if (this.chatAdapter.getPaused()) {
                this.chatAdapter.addMessages(roomChatMsgBeanList);
                this.chatAdapter.commitPendingMessages();
            } else {
                this.chatAdapter.appendMessageList(roomChatMsgBeanList);
            }
            scrollToPositionDelayed(this.chatAdapter.getItemCount());
        } else if (this.listView.getScrollState() == 0) {
            this.chatAdapter.addPendingMessages(roomChatMsgBeanList);
        } else if (this.chatAdapter.getPaused()) {
            this.chatAdapter.addMessages(roomChatMsgBeanList);
            this.chatAdapter.commitPendingMessages();
        } else {
            this.chatAdapter.appendMessageList(roomChatMsgBeanList);
        }
    }

    private String replaceMentions(List<UserInfo> mentions, String content) {
        boolean hasMentionedMe = false;
        for (UserInfo userInfo : mentions) {
            // Only the first mention of the current user is counted
            if (!hasMentionedMe && userInfo != null && userInfo.uid == StringUtils.toLong(UserManager.INSTANCE.getCurrentUserId())) {
                hasMentionedMe = true;
                increaseAtCount();
            }
            if (userInfo != null && content.contains(userInfo.nickName)) {
                content = content.replace("@" + userInfo.nickName, HashTagHelper.buildAtTagString(String.valueOf(userInfo.uid), userInfo.nickName));
            }
        }
        return content;
    }

    private void updateNewMessageHint(int messageIncrement) {
        // Counts as unread only when the last visible index is below the item count minus 2. With
        // 20 items, a last visible index of 17 counts, while 18 resets all counters and the saved
        // mention position.
        if (((LinearLayoutManager) this.listView.getLayoutManager()).findLastVisibleItemPosition() < this.chatAdapter.getItemCount() - 2) {
            this.newMessageCount += messageIncrement;
            this.newMessageTip.setText(ResourceUtils.getFormattedString(R.string.party_room_tips_new_message, Integer.valueOf(this.newMessageCount)));
            this.newMessageTip.setVisibility(0);
            // The mention hint is updated only after at least one self-mention has been counted.
            if (this.newAtMessageCount > 0) {
                this.newAtMessageHint.setText(ResourceUtils.getFormattedString(R.string.party_room_tips_new_at_message, Integer.valueOf(this.newAtMessageCount)));
                // Both tips are visible only while the list is idle (state 0) and hidden while it
                // scrolls, though their counts keep rising.
                if (this.listView.getScrollState() == 0) {
                    this.newAtMessageHint.setVisibility(0);
                } else {
                    this.newAtMessageHint.setVisibility(8);
                }
            }
            if (this.listView.getScrollState() == 0) {
                this.newMessageTip.setVisibility(0);
                return;
            } else {
                this.newMessageTip.setVisibility(8);
                return;
            }
        }
        this.newMessageCount = 0;
        this.newAtMessageCount = 0;
        this.newAtMessagePosition = -1;
    }

    /**
     * Starts the event handler feeding batches, which arrive through queueMessages; nothing
     * happens after release2 has cleared the handler.
     */
    public void loadPendingMessages() {
        if (this.roomMessageManager != null) {
            this.roomMessageManager.startConsuming(list -> queueMessages(list));
        }
    }

    private void queueMessages(List<RoomChatMsgBean> list) {
        // Empty batches are dropped, and batches arriving after release2 are ignored. Others are
        // sent as message 107 so addChatMessages runs on the handler's thread.
        if (this.guideHandler != null && list.size() > 0) {
            Message message = this.guideHandler.obtainMessage();
            message.what = 107;
            message.obj = list;
            this.guideHandler.sendMessage(message);
        }
    }

    /**
     * Holds the delegate through a weak reference so delayed tips and the three-minute follow
     * timer do not keep it alive; every message is ignored once the delegate is gone or has no
     * live model.
     */
    private static class GuideHandler extends Handler {
        private WeakReference<LiveRoomChatDelegate> delegateRef;

        public GuideHandler(LiveRoomChatDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            LiveRoomChatDelegate delegate = this.delegateRef.get();
            if (delegate != null && delegate.hasLiveModel()) {
                switch (message.what) {
                    case 101:
                        // The stage must be an Integer from 1 to 3, picking the matching
                        // broadcaster tip; any other value leaves the content unset.
                        int stage = ((Integer) message.obj).intValue();
                        RoomChatMsgBean tip = new RoomChatMsgBean();
                        tip.chatType = 200;
                        if (stage == 1) {
                            tip.chatContent = ResourceUtils.getString(R.string.live_broadcaster_tip1);
                        } else if (stage == 2) {
                            tip.chatContent = ResourceUtils.getString(R.string.live_broadcaster_tip2);
                        } else if (stage == 3) {
                            tip.chatContent = ResourceUtils.getString(R.string.live_broadcaster_tip3);
                        }
                        delegate.addChatMessage(tip);
                        return;
                    case 106:
                        // A share guide entry built from a fixed string, which is also reported as
                        // a share-guide exposure.
                        RoomChatMsgBean tip2 = new RoomChatMsgBean();
                        tip2.chatType = 400;
                        tip2.chatGuideType = 404;
                        tip2.chatContent = ResourceUtils.getString(R.string.live_broadcaster_tip4);
                        delegate.addChatMessage(tip2);
                        delegate.trackGuideEvent("show", "share_guide");
                        return;
                    case 107:
                        List<RoomChatMsgBean> msgList = (List) message.obj;
                        delegate.addChatMessages(msgList);
                        return;
                    case 108:
                        delegate.showFollowDialog();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Tips go out at 0, 10 and 20 seconds for the first five room entries, then only the first
     * tip; during those first five the share tip follows at 30 seconds. For example, with a stored
     * count of 5 only tip 1 is sent and no share tip.
     */
    public void scheduleGuideMessages() {
        int tipTotal;
        if (this.guideHandler != null) {
            if (UserPreferences.INSTANCE.getRoomTipCount() < 5) {
                tipTotal = 3;
            } else {
                tipTotal = 1;
            }
            // Tips are posted ten seconds apart
            for (int i = 1; i <= tipTotal; i++) {
                Message message = this.guideHandler.obtainMessage(101);
                message.obj = Integer.valueOf(i);
                this.guideHandler.sendMessageDelayed(message, (i - 1) * 10 * 1000);
            }
            if (UserPreferences.INSTANCE.getRoomTipCount() < 5) {
                this.guideHandler.sendEmptyMessageDelayed(106, tipTotal * 10 * 1000);
            }
        }
        // The stored tip count is raised even when the handler is gone, and the queue starts
        // feeding batches afterwards.
        UserPreferences.INSTANCE.setRoomTipCount(UserPreferences.INSTANCE.getRoomTipCount() + 1);
        loadPendingMessages();
    }

    /**
     * Shows the first tip at once and restarts the three-minute follow dialog timer; removing
     * message 108 first keeps only one timer pending.
     */
    public void resetGuideTimer() {
        if (this.guideHandler != null) {
            Message message = this.guideHandler.obtainMessage(101);
            message.obj = 1;
            this.guideHandler.sendMessage(message);
            this.guideHandler.removeMessages(108);
            this.guideHandler.sendEmptyMessageDelayed(108, 180000L);
        }
        loadPendingMessages();
    }

    private void onGuideClick(int guideType) {
        // Type 401 follows the room creator; 402, 403 and 404 forward page messages 5001, 2001 and
        // 5002. Every recognized click is also reported.
        switch (guideType) {
            case 401:
                if (hasLiveModel()) {
                    // A successful response is ignored here; an error shows the server's message,
                    // or a fallback text when it is empty, and a network failure shows a network
                    // error toast.
                    UserManager.INSTANCE.followUser(this.tag, getLiveModel().creator.getUid()).subscribe(new ApiObserver() {
                        public void onNext(FollowResponseBean followResponseBean) {
                        }

                        @Override // com.lorrenia.framework.network.kit.ApiObserver
                        public void onSuccess(Object model) {
                            onNext((FollowResponseBean) model);
                        }

                        @Override // com.lorrenia.framework.network.kit.ApiObserver
                        public void onFinish() {
                        }

                        @Override // com.lorrenia.framework.network.kit.ApiObserver
                        public void showError(int errorCode, String errorMessage) {
                            ToastUtils.show(StringUtils.isEmpty(errorMessage) ? ResourceUtils.getString(R.string.follow_fail) : errorMessage);
                        }

                        @Override // com.lorrenia.framework.network.kit.ApiObserver
                        public void onNetError() {
                            ToastUtils.show(ResourceUtils.getString(R.string.network_error));
                        }
                    });
                    // The follow guide flag and the click report are set as soon as the request
                    // starts, without waiting for its result.
                    sShowFollowGuide = false;
                    trackGuideEvent("click", "follow_guide");
                    return;
                }
                return;
            case 402:
                sendLiveMessage(5001);
                trackGuideEvent("click", "comment_guide");
                return;
            case 403:
                sendLiveMessage(2001);
                trackGuideEvent("click", "gift_guide");
                return;
            case 404:
                sendLiveMessage(5002);
                trackGuideEvent("click", "share_guide");
                return;
            default:
                return;
        }
    }

    private void enqueueEnterMessage(UserInfo userInfo) {
        // Forwards the user as page message 4 for other components to handle.
        sendLiveMessage(4, userInfo);
    }

    private void trackGuideEvent(String action, String guide) {
        Map<String, Object> params = new HashMap<>();
        // The song id is the playing song's id, or 0 when nothing is playing; "show" is reported
        // as an exposure and any other action as an event.
        params.put("song_id", RoomSongManager.INSTANCE.getPlayingSongValue() != null ? RoomSongManager.INSTANCE.getPlayingSongValue().id : Integer.valueOf(0));
        if ("show".equals(action)) {
            trackExposure("live_room", guide, params);
        } else {
            trackEvent("live_room", guide, params);
        }
    }

    /**
     * Records the current item count as the mention position, which is the index the entry being
     * filled will take when appended. With 12 items, the mentioning entry becomes item 12.
     */
    private void increaseAtCount() {
        this.newAtMessageCount++;
        this.newAtMessagePosition = this.chatAdapter.getItemCount();
    }

    private void scrollToNewAtMessage() {
        if (this.listView != null) {
            // Jumps to the saved mention only when it lies strictly between 0 and the item count;
            // otherwise it scrolls to the end. The mention counters are cleared either way.
            if (this.newAtMessagePosition > 0 && this.newAtMessagePosition < this.chatAdapter.getItemCount()) {
                scrollToPositionDelayed(this.newAtMessagePosition);
            } else {
                scrollToPositionDelayed(this.chatAdapter.getItemCount());
            }
            this.newAtMessageCount = 0;
            this.newAtMessagePosition = -1;
            this.newAtMessageHint.setVisibility(8);
        }
    }

    private void scrollToNewMessage() {
        if (this.listView != null) {
            // Clears the unread count and turns auto-scroll back on, so the following entries
            // again scroll the list.
            this.newMessageCount = 0;
            this.newMessageTip.setVisibility(8);
            scrollToPositionDelayed(this.chatAdapter.getItemCount());
            this.isAutoScroll = true;
        }
    }

    private void scrollToPositionDelayed(final int position) {
        if (this.listView != null) {
            // Posting lets the adapter's pending updates be laid out before the scroll runs; the
            // position is captured when the call is made.
            this.listView.post(() -> scrollToPosition(position));
        }
    }

    private void scrollToPosition(int position) {
        if (this.listView != null) {
            this.listView.scrollToPosition(position);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Both tip views share this listener and are told apart by view id.
        int id = view.getId();
        if (id == R.id.live_new_at_message_hint) {
            scrollToNewAtMessage();
        } else if (id == R.id.live_new_message_tip) {
            scrollToNewMessage();
        }
    }

    /**
     * Checked on each scroll state change: with 40 items and 5 unread, a last visible index above
     * 35 means all unread entries are in view, so the counters reset and both tips hide.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtils.warn(LiveRoomChatDelegate.this.tag, "onScrollStateChanged : " + newState);
            try {
                // Hide the hints once the unread messages have been scrolled into view
                if (((LinearLayoutManager) LiveRoomChatDelegate.this.listView.getLayoutManager()).findLastVisibleItemPosition() > LiveRoomChatDelegate.this.chatAdapter.getItemCount() - LiveRoomChatDelegate.this.newMessageCount
                        && LiveRoomChatDelegate.this.newMessageTip != null && LiveRoomChatDelegate.this.newMessageTip.getVisibility() == 0) {
                    LiveRoomChatDelegate.this.newMessageCount = 0;
                    LiveRoomChatDelegate.this.newAtMessageCount = 0;
                    LiveRoomChatDelegate.this.newAtMessagePosition = -1;
                    LiveRoomChatDelegate.this.newMessageTip.setVisibility(8);
                    LiveRoomChatDelegate.this.newAtMessageHint.setVisibility(8);
                }
                // State 2 is SCROLL_STATE_SETTLING; while a fling settles, both tips are hidden
                // but the counters are kept.
                if (newState == 2 && LiveRoomChatDelegate.this.newMessageTip != null && LiveRoomChatDelegate.this.newMessageTip.getVisibility() == 0) {
                    LiveRoomChatDelegate.this.newMessageTip.setVisibility(8);
                    LiveRoomChatDelegate.this.newAtMessageHint.setVisibility(8);
                }
            } catch (Exception e) {
                LogUtils.verbose(LiveRoomChatDelegate.this.tag, "onScrollStateChanged numNewAtMessage setVisibility exception");
            }
        }
    };
    /**
     * Every item but the first gets a top offset: margin_normal_4 when the item above has view
     * type 304, margin_normal_9 otherwise.
     */
    private RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        boolean prevItemParty = false;

        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position > 0) {
                this.prevItemParty = LiveRoomChatDelegate.this.chatAdapter.getItemViewType(position - 1) == 304;
                if (this.prevItemParty) {
                    outRect.top = (int) ResourceUtils.getDimension(R.dimen.margin_normal_4);
                } else {
                    outRect.top = (int) ResourceUtils.getDimension(R.dimen.margin_normal_9);
                }
                this.prevItemParty = LiveRoomChatDelegate.this.chatAdapter.getItemViewType(position) == 304;
            }
        }
    };

    /**
     * The dialog is shown only with an activity and live model, when the viewer does not follow
     * the creator, the creator uid is non-empty and no earlier dialog has been dismissed since the
     * last reset. It then hides the keyboard, sends page message 2002 and reports a follow-guide
     * exposure.
     */
    private void showFollowDialog() {
        if (this.activity != null && hasLiveModel() && !getLiveModel().isFollow && !TextUtils.isEmpty(getLiveModel().creator.getUid()) && this.canShowFollowDialog) {
            UserInfo userInfo = UserInfo.parseFromUserModel(getLiveModel().creator);
            this.followDialog = new FollowGuideDialog(this.activity);
            this.followDialog.show2();
            this.followDialog.setUserInfo(userInfo);
            KeyboardUtils.hideKeyboardForActivity(this.activity);
            sendLiveMessage(2002);
            trackGuideEvent("show", "follow_guide");
        }
    }

    /**
     * Does nothing when no dialog is open; otherwise it closes the dialog and blocks later ones
     * until the list is cleared in handleMessage2.
     */
    public void dismissFollowDialog() {
        if (this.followDialog != null) {
            this.followDialog.dismissDialog();
            this.followDialog = null;
            this.canShowFollowDialog = false;
        }
    }

    /**
     * Exposes the event handler as the gateway delegate's listener; it returns null after
     * release2.
     */
    public LiveRoomGatewayDelegate.EventListener getRoomMessageManager() {
        return this.roomMessageManager;
    }

    private void addSelfEnterMessage(UserInfo self) {
        // Anonymous users and calls after release2 are skipped. The current user is passed as a
        // one-item list with event 2, the live id and the creator uid, and any exception is only
        // logged.
        if (this.roomMessageManager != null && self != null && !UserManager.INSTANCE.isAnonymous()) {
            try {
                List<UserInfo> selfUserInfo = new ArrayList<>();
                selfUserInfo.add(self);
                this.roomMessageManager.onEvent(2, selfUserInfo, Long.valueOf(LiveRoomState.instance.getLiveId()), LiveRoomState.instance.getCreatorUid());
            } catch (Exception e) {
                LogUtils.verbose(this.tag, "JoinRoom success add self enter message error!");
            }
        }
    }

    private void handleFollowBroadcaster(FollowEvent event) {
        LiveRoomState liveState = LiveRoomState.instance;
        // Acts only when the followed user is the room creator. For signed-in users the event
        // handler gets event 1007 with the creator's name, and the recording flag makes sure the
        // user notice goes to the gateway only once.
        if (TextUtils.equals(event.userID, liveState.getCreatorUid())) {
            if (!UserManager.INSTANCE.isAnonymous()) {
                if (this.roomMessageManager != null) {
                    this.roomMessageManager.onEvent(1007, LiveRoomState.instance.getCreatorName());
                }
                if (!liveState.isRecording()) {
                    liveState.setRecording(true);
                    SMGatewayClient client = RoomTaskHolder.GatewayClientManager.getClient();
                    if (client != null) {
                        client.sendUserNotice(StringUtils.parseLong(event.userID), new ResponseHandler() {
                            @Override // com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
                            public void onResponse(SMGatewayResponse response) {
                            }

                            @Override // com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
                            public void onError(int errorCode, String errorMessage) {
                            }
                        });
                    }
                }
            }
            // The follow report is sent for anonymous users too, with the event tag as follow_type
            // plus any parameters from the room's reporter.
            Map<String, Object> param = new HashMap<>();
            param.put("follow_type", event.tag);
            LogBypassBean bypassBean = liveState.getReporter();
            if (bypassBean != null) {
                bypassBean.putInto(param);
            }
            LiveLogReporter.INSTANCE.logPageEvent("live_room", "follow_broadcaster", param, getSource());
        }
    }
}
