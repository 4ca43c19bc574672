/*
 * Turns text typed into a room's chat input into either a paid danmu gift or a plain chat message,
 * and keeps drafts keyed by room id plus the set of @-mentioned users between sends. The
 * constructor subscribes to ItemInfo events from CacheManager; each one can record a mention,
 * append an "@name " tag to the draft and pick the danmu or normal input hint. bindRoom has to run
 * before any draft, send or log call, because all of them read room. A send first emits an INSERT
 * PendingComment so the message appears locally, then clears the mentions and reports the server
 * result. Danmu replies and chat successes emit UPDATE_FAKE, a failed chat emits RETRY, and each
 * outcome is logged as a "comment" event.
 */
package com.lorrenia.ktvlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.BidiFormatter;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.InputContract;
import com.lorrenia.ktvlib.event.PendingComment;
import com.lorrenia.ktvlib.log.RoomTraceBean;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.response.SendGiftResponse;
import com.lorrenia.live.network.GiftRepository;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.bean.MessageCommentBean;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.response.SendRoomMessageRes;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayRequest;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聊天中的发消息、发送礼物的逻辑处理类
 */
public class ChatPresenter implements InputContract.View2 {

    private static final String TAG = ChatPresenter.class.getSimpleName();

    /**
     * The input UI this class reads text from and pushes hints, toasts and input clearing to;
     * despite its Presenter type it is used as the view.
     */
    private InputContract.Presenter view;
    private Context context;

    /**
     * Trace data from the caller; when its logRecord is set, that record's fields are merged into
     * every comment log event.
     */
    private RoomTraceBean listener;
    private RoomBean room;

    //草稿
    private final Map<String, String> drafts = new HashMap<>();
    //@了哪些人，以及其id
    private final Map<String, Long> mentionedUsers = new HashMap<>();

    /**
     * Holds the danmu gift request subscriptions so destroy can cancel any that are still in
     * flight.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * The ItemInfo event subscription opened in the constructor; it stays active until destroy.
     */
    private io.reactivex.disposables.Disposable eventDisposable;

    /**
     * Counts danmu sends rejected for low balance, plus one for the constructor's refresh. The
     * balance is refreshed only while the count is below maxFailedGifts: after construction it is
     * 1, so the first four rejections (counts 1 to 4) refresh and the fifth and later ones do not.
     */
    private int failedGiftCount = 0;
    private final int maxFailedGifts = 5;
    //现在的钱数
    private long balance;

    public ChatPresenter(Context context, InputContract.Presenter view) {
        this.view = view;
        this.context = context;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();

        eventDisposable = CacheManager.getInstance().observe(ItemInfo.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new io.reactivex.functions.Consumer<ItemInfo>() {
                    @Override
                    public void accept(ItemInfo itemInfo) throws Exception {
                        if (itemInfo != null) {
                            clearDraftsIf(false);

                            //首先记录下@的人在这
                            long id = itemInfo.getId();
                            String name = itemInfo.getName();
                            // A mention is kept only with a non-empty name and a non-zero id; a
                            // later event with the same name overwrites the earlier id.
                            if (!StringUtils.isEmpty(name) && id != 0) {
                                mentionedUsers.put(name, id);

                                String content = ChatPresenter.this.view.getInputContent();
                                String insertText = "@" + name + " ";
                                // unicodeWrap adds Unicode direction marks when the tag's
                                // direction differs from the formatter's locale direction, so a
                                // name in another script doesn't reorder the surrounding text.
                                insertText = BidiFormatter.getInstance().unicodeWrap(insertText);

                                // With current input "hi" and name "Ann", the draft becomes "hi
                                // @Ann " (plus any direction marks); saveDraft needs room to be
                                // bound.
                                if (!TextUtils.isEmpty(content)) {
                                    saveDraft(content + " " + insertText);
                                } else {
                                    saveDraft(insertText);
                                }
                            }

                            //发送弹幕就进行提示
                            if (itemInfo.isEnabled()) {
                                // The danmu hint shows the normal and VIP danmu gold prices. Any
                                // exception, such as a null gift model, falls back to the plain
                                // button tip, so the hint is always set.
                                try {
                                    GiftInfoModel giftInfoModel = GiftManager.getVipDanmuGift();
                                    GiftInfoModel normalDanmuGift = GiftManager.getNormalDanmuGift();
                                    ChatPresenter.this.view.showDanmuHint(ResourceUtils.getFormattedString(
                                            R.string.party_danmu_input_hint_750, normalDanmuGift.gold, giftInfoModel.gold));
                                } catch (Exception e) {
                                    LogUtils.verbose(TAG, "error: " + e.getLocalizedMessage());
                                    ChatPresenter.this.view.showDanmuHint(ResourceUtils.getString3(R.string.party_room_chat_button_tip));
                                }
                            } else {
                                ChatPresenter.this.view.showNormalHint(ResourceUtils.getString3(R.string.party_room_chat_button_tip));
                            }
                        }
                    }
                });

        //先刷新一次礼物
        GiftBackpackCache.instance.refreshStatistics();
        // This initial refresh counts against the five-refresh cap used by sendGiftDanmu.
        failedGiftCount++;
    }

    /**
     * 记录房间信息和上层传来的追踪信息
     */
    public void bindRoom(RoomBean room, RoomTraceBean listener) {
        this.room = room;
        this.listener = listener;

        // Drafts for every room id are dropped here, not just the new room's.
        clearDraftsIf(true);
    }

    @Override
    public void start4() {
    }

    @Override
    public void destroy() {
        // After CompositeDisposable.dispose, RxJava disposes any later add at once, so a destroyed
        // presenter cannot run new gift requests.
        disposables.dispose();
        eventDisposable.dispose();
    }

    /**
     * 优先判断是否发送弹幕，其次发送普通消息
     */
    @Override
    public boolean sendMessage(String content) {
        // When offline nothing is inserted or cleared, so the typed text stays in the input.
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            view.showToast(ResourceUtils.getString3(R.string.no_network_toast));
            return false;
        }
        //发送弹幕
        if (view.isDanmuSelected()) {
            return sendGiftDanmu(content);
        }

        //普通消息
        return sendCommonMessage(content);
    }

    @Override
    public void saveCurrentDraft() {
        // Stores the input under the bound room's id, replacing any earlier draft for that room.
        saveDraft(view.getInputContent());
    }

    private void saveDraft(String content) {
        String key = String.valueOf(room.id);
        drafts.put(key, content);
    }

    @Override
    public String getDraft() {
        String key = String.valueOf(room.id);
        // Returns null when nothing was saved for this room since the last clear.
        return drafts.get(key);
    }

    private void showRechargeDialog() {
        // The recharge button opens the diamonds page and logs "recharge"; both the cancel button
        // and a back or outside cancel log "cancel".
        androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createFullDialog(context,
                null, ResourceUtils.getString3(R.string.party_not_enough_coins), ResourceUtils.getString3(R.string.stgift_button_recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppRouter.jumpToDiamonds(context, 5);
                        logRechargeClick("recharge");
                        dialog.dismiss();
                    }
                }, ResourceUtils.getString3(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logRechargeClick("cancel");
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        logRechargeClick("cancel");
                    }
                });

        // The dialog is shown only when it was built and the context is still alive. The show
        // event below is logged separately from this check.
        if (dialog != null && ActivityUtils.isContextAlive(context)) {
            dialog.show();
        }
        // Page and source are taken from the top activity only when it implements LogRecordSource;
        // otherwise no show event is logged.
        Activity activity = StateManager.getInstance().getTopActivity();
        LogRecordBean logRecordBean = null;
        if (activity instanceof LogRecordSource) {
            LogRecordSource recordSource = (LogRecordSource) activity;
            logRecordBean = new LogRecordBean(recordSource.getPage(), recordSource.getSource(), 0);
        }

        if (logRecordBean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("room_id", room.id);
            EventLogger.getInstance().logShow(logRecordBean.getPage(),
                    "recharge_tips",
                    logRecordBean.getSource(),
                    params);
        }
    }

    /**
     * Logs the dialog outcome with the same page and source lookup as showRechargeDialog, adding
     * the room id and the result string.
     */
    private void logRechargeClick(String result) {
        Activity activity = StateManager.getInstance().getTopActivity();
        LogRecordBean logRecordBean = null;
        if (activity instanceof LogRecordSource) {
            LogRecordSource recordSource = (LogRecordSource) activity;
            logRecordBean = new LogRecordBean(recordSource.getPage(), recordSource.getSource(), 0);
        }
        if (logRecordBean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("room_id", room.id);
            params.put("result", result);
            EventLogger.getInstance().logClick(logRecordBean.getPage(),
                    "recharge_tips",
                    logRecordBean.getSource(),
                    params);
        }
    }

    /**
     * Returns false, leaving the input untouched, when there is no user, room or danmu gift, or
     * when the balance is too low. It returns true once the comment is inserted locally and the
     * request is fired, before any server reply.
     */
    private boolean sendGiftDanmu(String string) {
        UserModel me = UserManager.instance.getCurrentUser();
        if (me == null || room == null) {
            return false;
        }
        final GiftInfoModel danmuGift = GiftManager.getDanmuGift();
        if (danmuGift == null) {
            LogUtils.verbose(TAG, "danmu gift is null");
            // Preloads gift resources so a later attempt may find the danmu gift.
            com.lorrenia.live.module.gift.resource.GiftManager.getInstance().preload();
            ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error));
            return false;
        }

        //检查余额，如果钱不够显示弹窗
        balance = GiftBackpackCache.instance.getDiamondCount();
        // With balance 30 and gift gold 50, the recharge dialog opens, a "balance_not_enough"
        // event is logged and false is returned.
        if (balance < danmuGift.gold) {
            showRechargeDialog();

            //最多刷新5次余额
            if (failedGiftCount < maxFailedGifts) {
                GiftBackpackCache.instance.refreshStatistics();
            }
            failedGiftCount++;
            // A bullet value of 1 marks a danmu send in the log; sendCommonMessage passes 0.
            logCommentResult(1, "balance_not_enough");
            return false;
        }

        //先扣掉钱
        balance = balance - danmuGift.gold;

        //获取所有@的用户
        List<Long> mentionedUsers = new ArrayList<>();
        Iterator<String> iterator = this.mentionedUsers.keySet().iterator();
        String text = string;
        while (iterator.hasNext()) {
            String mentionedUserName = iterator.next();
            // Only remembered names found anywhere in the text count. Each "@name" is replaced by
            // a hashtag built from the id and name: with mentions {Ann→42}, "@Ann hi" adds 42 to
            // the list and becomes the tag for ("42","Ann") followed by " hi".
            if (text.contains(mentionedUserName)) {
                mentionedUsers.add(this.mentionedUsers.get(mentionedUserName));

                String uid = String.valueOf(this.mentionedUsers.get(mentionedUserName));
                String name = mentionedUserName;
                text = text.replace("@" + mentionedUserName,
                        HashTagHelper.buildAtTagString(uid, name));
            }
        }

        Long selfUid = Long.valueOf(me.userID);
        UserInfo meInfo = UserInfoCache.getInstance().getOrCreateUserInfo(
                selfUid, me.stageName);
        // The local comment carries the tagged text; the request below sends the original string
        // with the id list. The last argument is true here and false in sendCommonMessage.
        final MessageCommentBean comment = MessageCommentBean.assembleCommonBean(
                String.valueOf(room.id),
                System.currentTimeMillis() / 1000,
                text,
                me,
                meInfo,
                true);

        insertComment(comment);
        // Mentions are cleared as soon as the comment is inserted, whatever the server reply.
        this.mentionedUsers.clear();

        ResponseCallback<SendGiftResponse> listener = new ResponseCallback<SendGiftResponse>() {
            @Override
            public void onError(int code, String message) {
                // On error the balance field is re-read from the cached diamond count.
                balance = GiftBackpackCache.instance.getDiamondCount();

                CacheManager.getInstance().emit(new PendingComment(PendingComment.CommentOperation.UPDATE_FAKE, comment));

                //要提示失败
                ToastUtils.show(context.getString(R.string.stgift_tips_gift_failed));
                logCommentResult(1, "fail:" + message);
            }

            @Override
            public void onSuccess(SendGiftResponse data) {
                //更新余额
                GiftBackpackCache.instance.setDiamondCount(GiftBackpackCache.instance.getDiamondCount() - danmuGift.gold);
                CacheManager.getInstance().emit(new PendingComment(PendingComment.CommentOperation.UPDATE_FAKE, comment));
                logCommentResult(1, "success");
            }
        };
        // The wrapper's disposable goes into disposables so destroy can cancel the request.
        LiveResponseCallback<SendGiftResponse> callback = new LiveResponseCallback<>(listener);

        GiftRepository.INSTANCE
                .sendGiftWithPrivilege(danmuGift.gift_id, String.valueOf(room.id), 2, string, mentionedUsers)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback);
        disposables.add(callback.getDisposable());

        // Drafts are cleared after sending so the sent text isn't restored as a draft.
        clearDraftsIf(true);
        return true;
    }

    /**
     * Logs a "comment" click with room id, level, online count, bullet (1 danmu, 0 chat) and
     * result ("success", "fail:" plus message, or "balance_not_enough"); it needs room to be
     * bound.
     */
    public void logCommentResult(int bullet, String result) {
        Activity activity = StateManager.getInstance().getTopActivity();
        LogRecordBean logRecordBean = null;
        if (activity instanceof LogRecordSource) {
            LogRecordSource recordSource = (LogRecordSource) activity;
            logRecordBean = new LogRecordBean(recordSource.getPage(), recordSource.getSource(), 0);
        }
        if (logRecordBean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("room_id", room.id);
            params.put("level", room.level);
            params.put("people", room.onlineCount);
            params.put("bullet", bullet);
            params.put("result", result);
            // Caller trace fields are written into the same map, after the fixed keys.
            if (listener != null && listener.logRecord != null) {
                listener.logRecord.putInto(params);
            }
            EventLogger.getInstance().logClick(logRecordBean.getPage(),
                    "comment",
                    logRecordBean.getSource(),
                    params);
        }
    }

    private boolean sendCommonMessage(String string) {
        final UserModel user = UserManager.instance.getCurrentUser();
        if (user == null) {
            return true;
        }

        final long id = 0;
        List<UserInfo> mentionedUsersList = new ArrayList<>();
        UserManager.instance.getCurrentUserId();

        //获取所有@的用户
        Iterator<String> iterator = mentionedUsers.keySet().iterator();
        String text = string;
        while (iterator.hasNext()) {
            String mentionedUserName = iterator.next();
            // Same mention matching as sendGiftDanmu, but builds UserInfo objects from id and
            // name, because the chat request takes those instead of ids.
            if (text.contains(mentionedUserName)) {
                mentionedUsersList.add(new UserInfo(mentionedUsers.get(mentionedUserName), mentionedUserName));

                String uid = String.valueOf(mentionedUsers.get(mentionedUserName));
                String name = mentionedUserName;

                text = text.replace("@" + mentionedUserName,
                        HashTagHelper.buildAtTagString(uid, name));
            }
        }

        Long uid = Long.valueOf(user.userID);
        UserInfo senderInfo = UserInfoCache.getInstance().getOrCreateUserInfo(uid, user.stageName);

        final MessageCommentBean comment = MessageCommentBean.assembleCommonBean(
                String.valueOf(room.id),
                System.currentTimeMillis() / 1000,
                text,
                user,
                senderInfo,
                false);

        insertComment(comment);
        mentionedUsers.clear();
        // The gateway gets the original untagged string and the mention list; only the local
        // comment shows the hashtags.
        SMGatewayRequest.getInstance().sendChat(id, string, mentionedUsersList, new ResponseHandler<SendRoomMessageRes>() {
            @Override
            public void onResponse(SendRoomMessageRes res) {
                CacheManager.getInstance().emit(new PendingComment(PendingComment.CommentOperation.UPDATE_FAKE, comment));
                logCommentResult(0, "success");
            }

            @Override
            public void onError(int code, String message) {
                // A failed chat shows a toast and emits RETRY for the inserted comment.
                onSendFailed(comment);
                logCommentResult(0, "fail:" + message);
            }
        });

        clearDraftsIf(true);
        return true;
    }

    /**
     * The input is cleared even when comment is null; only a non-null comment is emitted as
     * INSERT.
     */
    private void insertComment(MessageCommentBean comment) {
        view.clearInput();
        if (comment != null) {
            CacheManager.getInstance().emit(new PendingComment(PendingComment.CommentOperation.INSERT, comment));
        }
    }

    private void onSendFailed(MessageCommentBean comment) {
        view.showToast(ResourceUtils.getString3(R.string.post_comment_failed));
        CacheManager.getInstance().emit(new PendingComment(PendingComment.CommentOperation.RETRY, comment));
    }

    /**
     * Clears every stored draft only when need is true; false leaves them as they are.
     */
    private void clearDraftsIf(boolean need) {
        if (need) {
            drafts.clear();
        }
    }

    /**
     * Returns null until bindRoom is called.
     */
    public RoomBean getRoom() {
        return room;
    }
}
