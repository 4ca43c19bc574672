/*
 * Shows danmu in the live room and sends the user's paid danmu. The danmu views are inflated
 * lazily from a view stub by inflateDanmuView, which handleMessage2 and sendGift call before they
 * use danMuAnimView, so every path shares one inflated view. handleMessage2 turns room messages
 * into animated danmu items, entry effects or a broadcast announcement on danmakuLayout. sendGift
 * checks the cached diamond balance and sends through GiftRepository; on success it deducts the
 * price, emits a KeyCounts event and adds the user's own danmu locally, and on a low balance it
 * opens a recharge dialog. Clicks on gift-broadcast or room-system danmu can open another host's
 * room by deep link, and release2 clears the views, the Rx work and the click listener.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.response.SendGiftResponse;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.live.network.GiftRepository;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.livelib.LiveRouter;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.event.KeyCounts;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.bean.GiftBroadcast;
import com.lorrenia.quasato.online.bean.GuardianBean;
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean;
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean;
import com.lorrenia.quasato.online.danmaku.DanmakuLayout;
import com.lorrenia.quasato.online.danmaku.announcement.BroadcastAnnouncementView;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.view.anim.danmu.DanMuAnimPlayView;
import com.lorrenia.quasato.online.view.anim.danmu.item.BaseDanMuView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.EffectModel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveDanmuDelegate extends LiveRoomPage {

    /**
     * Created in setRootView and used only to show announcements on danmakuLayout; its blocking
     * listener is isBlocked.
     */
    private BroadcastAnnouncementView danmakuController;
    /**
     * Guards the one-time inflation: a ViewStub can be inflated only once, because inflating
     * removes it from its parent.
     */
    private boolean danmuViewInflated = false;
    /**
     * Stays null until the stub is inflated, so the announcement branch checks it before use.
     */
    private DanmakuLayout danmakuLayout;
    private ViewStub danmuViewStub;
    /**
     * Null until inflateDanmuView runs, and set back to null by release2.
     */
    private DanMuAnimPlayView danMuAnimView;
    /**
     * Cleared in release2 before the danmu is paused.
     */
    private CompositeDisposable disposables8 = new CompositeDisposable();
    /**
     * Disposed and nulled only through disposeSubscription.
     */
    Disposable disposable;
    /**
     * Diamond balance expected after the pending danmu send, taken from the backpack cache and
     * minus the gift price. Only the balance check reads it; a success deducts the price from the
     * cache itself, so two sends in flight are both deducted.
     */
    private long tempGold;

    public LiveDanmuDelegate(Activity activity, LiveRoomInfoProvider liveRoomInfoProvider) {
        super(activity, liveRoomInfoProvider);

        // 这里先统计一次
        GiftBackpackCache.INSTANCE.refreshStatistics();
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // inflateDanmuView does nothing until this lookup has run, since it needs a non-null stub.
        danmuViewStub = (ViewStub) findRootViewById(R.id.layout_danmu_viewstub);

        danmakuController = new BroadcastAnnouncementView(this, getActivity());
        // Announcements are blocked through this static check, which ignores who sent them.
        danmakuController.setListener(LiveDanmuDelegate::isBlocked);
    }


    /**
     * The result depends only on LiveRoomState: true while the user is active or a guest, false
     * otherwise. The sender string plays no part.
     */
    private static boolean isBlocked(String announcementSender) {
        final LiveRoomState sInstance = LiveRoomState.INSTANCE;
        if (sInstance.isActiveOrGuest()) {
            return true;
        }
        return false;
    }

    /**
     * The flag is set only after a real inflate, so calls made before setRootView leave it false
     * and a later call still inflates. Repeated calls after that return at once.
     */
    private void inflateDanmuView() {
        if (!danmuViewInflated) {
            if (danmuViewStub != null) {
                View inflate = danmuViewStub.inflate();
                danmuViewInflated = true;
                danMuAnimView = inflate.findViewById(R.id.danmu_anim_play_view);
                // Tags the view as the LIVE source and routes danmu clicks to onDanMuAnim.
                danMuAnimView.setMDanMuSource(BaseDanMuView.DanMuSource.LIVE);
                danMuAnimView.setDanMuAnimListener(this::onDanMuAnim);
                danmakuLayout = inflate.findViewById(R.id.dmk_danmaku);
            }
        }
    }

    /**
     * Case 3 reads a gift broadcast and case 5 a room-system bean, the same types handleMessage2
     * adds them with. Any other id is ignored.
     */
    private void onDanMuAnim(int id, DanMuAnimBean anim) {
        switch (id) {
            case 3:
                // Jumps only when the broadcast names a positive room owner who is not the current
                // host, and the user is not active in this room. For example, owner 0, or owner
                // equal to getHostId(), opens nothing.
                if (activity != null && anim.getGiftBroadcast() != null && anim.getGiftBroadcast().getRoomOwner() > 0
                        && anim.getGiftBroadcast().getRoomOwner() != getHostId()
                        && !LiveRoomState.INSTANCE.isActive()) {
                    String deeplink = "sm://playlive?uid=" + anim.getGiftBroadcast().getRoomOwner() + "&live_source=deeplink";
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, deeplink);
                }
                break;
            case 5:
                if (anim != null && anim.getRoomSystemDanMuBean() != null) {
                    RoomSystemDanmuBean clickRoomSystemDanmuBean = anim.getRoomSystemDanMuBean();
                    // The bean is captured first, and the jump is posted to the main thread.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> openRoomSystemLink(clickRoomSystemDanmuBean));
                }
                break;
        }
    }

    /**
     * Uses the same rule as the gift case, plus isFromLive. It re-reads the activity because it
     * runs later, on the main thread.
     */
    private void openRoomSystemLink(RoomSystemDanmuBean roomSystemDanmuBean) {
        Activity activity = getActivity();
        if (activity != null && roomSystemDanmuBean != null && roomSystemDanmuBean.getThird_id() > 0 && roomSystemDanmuBean.getThird_id() != getHostId() && roomSystemDanmuBean.isFromLive()) {
            String deeplink = "sm://playlive?uid=" + roomSystemDanmuBean.getThird_id() + "&live_source=deeplink";
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, deeplink);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void release2() {
        if (disposables8 != null) {
            disposables8.clear();
        }
        pauseDanmu();
        disposeSubscription();
        if (danMuAnimView != null) {
            danMuAnimView.setDanMuAnimListener(null);
            danMuAnimView = null;
        }
        super.release2();
    }


    /**
     * Sends a paid danmu. Returns true only once the request is submitted; the result comes back
     * through the callback. Returns false when the activity is finishing, there is no live model
     * or danmu gift, or the balance is too low, in which case the recharge dialog is shown
     * instead. Example: balance 100, gift gold 30 gives tempGold 70, and the cached balance drops
     * by 30 on success.
     */
    public boolean sendGift(String content, Map<String, Long> sendMap) {
        if (ActivityUtils.isFinishing(activity)) {
            return false;
        }

        if (getLiveModel() != null) {
            inflateDanmuView();
            GiftInfoModel danmuGift = GiftManager.getDanmuGift();
            if (danmuGift != null) {
                // 检测余额是否充足
                tempGold = GiftBackpackCache.INSTANCE.getDiamondCount();
                LogUtils.debug(getClassName(), "mTempGold=" + tempGold + "; danmuGift.gold=" + danmuGift.gold);
                // An equal balance passes. For example, balance 30 with gift gold 30 gives
                // tempGold 0, and the danmu is sent.
                if (tempGold >= danmuGift.gold) {
                    tempGold = tempGold - danmuGift.gold;
                    //发送弹幕礼物
                    List<Long> userIds = new ArrayList<>();
                    Set<String> userNames = sendMap.keySet();
                    for (String userName : userNames) {
                        if (content.contains(userName)) {
                            userIds.add(sendMap.get(userName));
                        }
                    }
                    // The caller's map is cleared here; it is the same at-user map the input
                    // delegate fills. onSuccess emits a copy taken before the clear in KeyCounts.
                    Map<String, Long> sentMap = new HashMap<>(sendMap);
                    sendMap.clear();
                    ResponseCallback callback = new ResponseCallback<SendGiftResponse>() {
                        @Override
                        public void onError(int code, String message) {
                            // No deduction happened on failure, so the expected balance is reset
                            // to the cached one.
                            tempGold = GiftBackpackCache.INSTANCE.getDiamondCount();
                            ToastUtils.show(ResourceUtils.getString3(R.string.stgift_tips_gift_failed));
                            logDanmuResult("fail:" + message);
                        }

                        @Override
                        public void onSuccess(SendGiftResponse response) {
                            // Deducts from the cache's current value rather than from tempGold, so
                            // each success subtracts its own price once.
                            GiftBackpackCache.INSTANCE.setDiamondCount(GiftBackpackCache.INSTANCE.getDiamondCount() - danmuGift.gold);
                            logDanmuResult("success");

                            // The 2 here marks this event as coming from the danmu path;
                            // sendComment in LiveInputDelegate emits 1.
                            CacheManager.getInstance().emit(new KeyCounts(content, sentMap, 2));

                            // The current user id string is parsed as a long to look up the cached
                            // profile. If nothing is cached, it falls back to the user model.
                            UserInfo userInfo = UserInfoCache.getInstance().getUserInfo(Long.parseLong(UserManager.INSTANCE.getCurrentUserId()));
                            if (userInfo == null) {
                                userInfo = toUserInfo(UserManager.INSTANCE.getCurrentUser());
                            }
                            // Without extraBean there is nothing to attach a barrage style to, so
                            // no local danmu is shown.
                            if (userInfo == null || userInfo.extraBean == null) {
                                return;
                            }
                            EffectModel barrage = EffectManager.getInstance().getUserBarrage();
                            // If the cached profile has no barrage style, the user's equipped
                            // barrage effect fills it, so the local danmu shows that style.
                            if (TextUtils.isEmpty(userInfo.extraBean.barrageInfoId) && barrage != null) {
                                userInfo.extraBean.barrageInfoId = barrage.privilegeId;
                            }
                            if (danMuAnimView != null) {
                                // Type 1 matches remote text barrages. handleMessage2 skips
                                // barrages whose sender is the current user, so this local copy is
                                // the only one shown.
                                danMuAnimView.addDanMu(1, userInfo, content, LiveRoomState.INSTANCE.isAngelUser(userInfo.uid));
                            }
                        }
                    };
                    LiveResponseCallback liveResponseCallback = new LiveResponseCallback(callback);
                    // Sends one danmu gift to the current live id, with the mentioned user ids
                    // attached.
                    GiftRepository.INSTANCE.sendGiftWithPrivilege(danmuGift.gift_id, String.valueOf(getLiveModel().live_id), 1, content,
                            userIds).subscribe(liveResponseCallback);
                    return true;
                } else {
                    showRechargeDialog();
                    logDanmuResult("balance_not_enough");
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null model; otherwise copies the profile and maps isFollowed to
     * followState 1 or 0.
     */
    private UserInfo toUserInfo(UserModel currentUser) {
        if (currentUser != null) {
            UserInfo userInfo = UserInfo.parseFromUserModel(currentUser);
            userInfo.followState = currentUser.isFollowed ? 1 : 0;
            return userInfo;
        } else {
            return null;
        }
    }


    /**
     * Angel users and users with an entry effect level of 0 or less get no entry danmu. The host
     * does not see their own entry, while viewers see every qualifying entry, including their own.
     */
    private void showEnterEffect(UserInfo userInfo) {
        if (LiveRoomState.INSTANCE.isAngelUser(userInfo.uid)) {
            return;
        }
        if (userInfo.enterEffectLevel <= 0) {
            return;
        }
        if (isLive()) {
            if (!UserManager.INSTANCE.getCurrentUserId().equalsIgnoreCase(String.valueOf(userInfo.uid))) {
                danMuAnimView.addDanMu(6, userInfo, "");
            }
        } else {
            danMuAnimView.addDanMu(6, userInfo, "");
        }
    }

    /**
     * The entry effect is shown only when extraBean is missing or has no horse.
     */
    private void showEnterEffectOrHorse(UserInfo userInfo) {
        if (userInfo.extraBean != null) {
            if (userInfo.extraBean.horse == null) {
                showEnterEffect(userInfo);
            }
        } else {
            showEnterEffect(userInfo);
        }
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 2005:
                inflateDanmuView();
                if (msg.obj instanceof IncrSyncRoomBarrage) {
                    IncrSyncRoomBarrage barrage = (IncrSyncRoomBarrage) msg.obj;
                    // 消息
                    if (1 == barrage.msgType
                            && barrage.barrageType == 0
                            && barrage.userInfo != null
                            && !UserManager.INSTANCE.getCurrentUserId().equalsIgnoreCase(String.valueOf(barrage.fromUid))) {
                        if (barrage.userInfo != null && barrage.decoInfo != null) {
                            // Writes the decoration id into extraBean before addDanMu reads it.
                            // decoType 1 sets the barrage style and decoType 0 sets the bubble.
                            if (barrage.decoInfo.decoType == 1) {
                                barrage.userInfo.extraBean.barrageInfoId = "" + barrage.decoInfo.decoId;
                            } else if (barrage.decoInfo.decoType == 0) {
                                barrage.userInfo.extraBean.bubbleInfoId = "" + barrage.decoInfo.decoId;
                            }

                        }
                        danMuAnimView.addDanMu(1, barrage.userInfo, barrage.msg,
                                LiveRoomState.INSTANCE.isAngelUser(barrage.userInfo.uid));
                    }
                }
                break;
            case 2006:
                LogUtils.info("live_guide", "MSG_ROOM_BIG_GIFT=>" + msg.obj);
                inflateDanmuView();
                GiftBroadcast gift = JsonUtils.fromJsonOrNull(msg.obj instanceof String ? (String) msg.obj : "", GiftBroadcast.class);
                // Draws only when the message parses into a broadcast that names its sender.
                if (gift != null && !TextUtils.isEmpty(gift.getFromUserName())) {
                    danMuAnimView.addDanMu(3, null, "", false, gift);
                }
                break;
            case 81:
                if (msg.obj instanceof RoomSystemDanmuBean) {
                    inflateDanmuView();
                    danMuAnimView.addDanMu(5, null, "", false, null, (RoomSystemDanmuBean) msg.obj);
                }
                break;
            case 21:
                // 专门处理守护者消息
                if (msg.obj instanceof GuardianBean) {
                    inflateDanmuView();
                    GuardianBean gb = (GuardianBean) msg.obj;
                    // Returns from handleMessage2 when there are no angels. Otherwise only the
                    // first angel is announced.
                    if (gb.angels == null || gb.angels.length <= 0) {
                        return;
                    }
                    GuardianBean.UserBean guardian = gb.angels[0];
                    String guardianMsg = ResourceUtils.getFormattedString(R.string.live_room_danmu_guardian_angle,
                            guardian != null ? StringUtils.orEmpty(guardian.stageName) : "");

                    boolean myself = false;
                    if (guardian != null && guardian.userID != null) {
                        if (guardian.userID.equals(UserManager.INSTANCE.getCurrentUserId())) {
                            myself = true;
                        }
                    }

                    // The host sees no guardian danmu about themselves. Viewers always see it,
                    // with myself marking whether it is about them.
                    if (isLive()) {
                        if (guardian != null) {
                            if (!UserManager.INSTANCE.getCurrentUserId().equals(guardian.userID)) {
                                danMuAnimView.addDanMu(2, null, guardianMsg, myself);
                            }
                        }
                    } else {
                        danMuAnimView.addDanMu(2, null, guardianMsg, myself);
                    }
                }
                break;
            case 2:
                inflateDanmuView();
                // Each user in the list is emitted one at a time on the computation scheduler, and
                // onRoomUserEntered runs there for each one.
                io.reactivex.Flowable.fromIterable((List<UserInfo>) msg.obj).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(userInfoList -> {
                    onRoomUserEntered(userInfoList);
                });
                break;
            case 18:
                pauseDanmu();
                break;
            case 102:
                try {
                    // Uses the same active-or-guest rule as isBlocked, so announcements are
                    // dropped here as well.
                    if (LiveRoomState.INSTANCE.isActiveOrGuest()) {
                        return;
                    }
                    inflateDanmuView();
                    BroadcastAnnouncementCommand command = (BroadcastAnnouncementCommand) msg.obj;
                    if (command.isSupportScene(4L)) {
                        if (danmakuLayout != null) {
                            if (command.getContent() != null) {
                                danmakuController.showAnnouncement(danmakuLayout, command.getContent());
                                // The developer toast appears only with the development flag on
                                // and only when running on the main looper.
                                if (AppPreferences2.INSTANCE.getDevelopmentEnable2() && Looper.getMainLooper() == Looper.myLooper()) {
                                    ToastUtils.show("收到全服公告消息:" + command.getScene());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    private void onRoomUserEntered(UserInfo userInfoList) throws Exception {
        showEnterEffectOrHorse(userInfoList);
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it clears queued and playing danmu
     * and resets the danmaku tracks.
     */
    private void pauseDanmu() {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        if (danMuAnimView != null) {
            danMuAnimView.clear();
        }
        if (danmakuLayout != null) {
            danmakuLayout.resetTracks();
        }
    }

    /**
     * 发送弹幕
     *
     * @param result 弹幕发送结果:
     *               - success: 发送成功
     *               - fail: 发送失败, 可选信息
     *               - balance_not_enough: 余额不足
     */
    private void logDanmuResult(String result) {
        // Logs only when the current activity implements LogRecordSource, and adds room_id only
        // when a live model exists.
        Activity currentActivity = StateManager.getInstance().getCurrentActivity();
        LogRecordBean recordBean = null;
        if (currentActivity instanceof LogRecordSource) {
            recordBean = new LogRecordBean(((LogRecordSource) currentActivity).getPage(), ((LogRecordSource) currentActivity).getSource(), 0);
        }
        if (recordBean != null) {
            Map<String, Object> extraParams = new HashMap<>();
            if (getLiveModel() != null) {
                extraParams.put("room_id", getLiveModel().live_id);
            }
            extraParams.put("bullet", 1);
            extraParams.put("result", result);
            EventLogger.getInstance().trackEvent(recordBean.getPage(), "comment", recordBean.getSource(), extraParams);
        }
    }

    /**
     * 显示弹幕余额不足需要充值的 Dialog
     */
    private void showRechargeDialog() {
        AlertDialog alertDialog = DialogUtilsKt.createFullDialog(activity, null,
                ResourceUtils.getString3(R.string.party_not_enough_coins),
                ResourceUtils.getString3(R.string.stgift_button_recharge), this::onRechargeClick,
                ResourceUtils.getString3(R.string.cancle), this::onCancelClick, this::onCancelDismiss);
        // The dialog is shown only if it was created and the activity is still active. The
        // exposure below is logged either way.
        if (alertDialog != null && ActivityUtils.isActive(activity)) {
            alertDialog.show();
        }

        LogRecordBean recordBean = null;
        Activity currentActivity = StateManager.getInstance().getCurrentActivity();
        if (currentActivity instanceof LogRecordSource) {
            recordBean = new LogRecordBean(((LogRecordSource) currentActivity).getPage(), ((LogRecordSource) currentActivity).getSource(), 0);
        }
        if (recordBean != null) {
            Map<String, Object> extraParams = new HashMap<>();
            // Reached from sendGift only after getLiveModel() was checked to be non-null.
            extraParams.put("room_id", getLiveModel().live_id);
            EventLogger.getInstance().logExposure(recordBean.getPage(), "recharge_tips", recordBean.getSource(), extraParams);
        }
    }

    private void onRechargeClick(DialogInterface dialog, int which) {
        LiveRouter.jumpToDiamondsActivity(activity, 4);
        logRechargeResult("recharge");
        // Dismissing from a button does not cancel the dialog, so onCancelDismiss does not log
        // again.
        dialog.dismiss();
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        logRechargeResult("cancel");
        dialog.dismiss();
    }

    /**
     * Set as the dialog's cancel listener, so it logs "cancel" only for back or an outside
     * touch; the buttons dismiss without cancelling.
     */
    private void onCancelDismiss(DialogInterface dialog) {
        logRechargeResult("cancel");
    }

    /**
     * 弹幕充值提示结果
     * @param result 结果:
     *               - cancel: 取消
     *               - recharge: 充值
     */
    private void logRechargeResult(String result) {
        LogRecordBean recordBean = null;
        Activity currentActivity = StateManager.getInstance().getCurrentActivity();
        if (currentActivity instanceof LogRecordSource) {
            recordBean = new LogRecordBean(((LogRecordSource) currentActivity).getPage(), ((LogRecordSource) currentActivity).getSource(), 0);
        }
        if (recordBean != null) {
            Map<String, Object> extraParams = new HashMap<>();
            // Reads the live id without a null check, so it relies on the dialog having been
            // opened from sendGift.
            extraParams.put("room_id", getLiveModel().live_id);
            extraParams.put("result", result);
            EventLogger.getInstance().trackEvent(recordBean.getPage(), "recharge_tips", recordBean.getSource(), extraParams);
        }
    }

    /**
     * Nulls the field after disposing, so repeated calls do nothing.
     */
    public void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
