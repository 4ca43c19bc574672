/*
 * Connects the live room's gift UI to the room's message loop through a gift panel, a quick-send
 * sender built around the scene's hot gift, and an anchor-task completion animation. The panel
 * inflates the realtime and big-effect play views on first use. Room messages in handleMessage2
 * open or hide the gift dialog, stop or reset the players, and queue or show the task animation.
 * When the panel approves a play or a lucky box, it adds to the counters in LiveRoomState and
 * posts follow-up room messages. setRootView creates the panel, the sender and the views they use,
 * so it must run before messages arrive; release2 tears them down.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.extensions.ViewExtKt;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.live.module.gift.common.GiftCommon;
import com.lorrenia.live.module.gift.resource.GiftPlayManager;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.live.module.gift.view.select.GiftSendCircleView;
import com.lorrenia.live.gift.RechargeDialogManager;
import com.lorrenia.live.widget.video.MovieAnimView;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveAnchorTaskBean;
import com.lorrenia.livelib.event.EmptyHolder;
import com.lorrenia.livelib.room.LiveRoomActivity;
import com.lorrenia.livelib.room.dialog.GiftDialog;
import com.lorrenia.livelib.room.helper.AnimationDownloader;
import com.lorrenia.livelib.room.gift.GiftSender;
import com.lorrenia.livelib.room.pk.PkManager;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.general.gift.BaseGiftSender;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse;
import com.lorrenia.quasato.online.fragment.dialog.RedPacketFragment;
import com.lorrenia.quasato.online.gift.GiftPlayCallback;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.online.badge.OnlineStore;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the recharge callback for the panel and for each GiftSender it builds, so both send
 * paths reach onRechargeConfig.
 */
public class LiveGiftPresenter extends LiveRoomPage implements BaseGiftSender.RechargeCallback {
    private static final String TAG = LiveGiftPresenter.class.getSimpleName();
    /**
     * Quick-send sender for the hot gift; it is replaced whenever a GiftCommon event rebuilds it,
     * and it is null after release2.
     */
    private GiftSender giftController;
    /**
     * Kept so an EmptyHolder event or release2 can dismiss the quick-send dialog later.
     */
    GiftDialog dialog;
    private TextView anchorTaskText;
    private GiftSendCircleView sendCircleView;
    private MovieAnimView animView;

    /**
     * Red-packet config and flag are stored by room messages 89 and 92 and passed to
     * RedPacketFragment on each panel send.
     */
    private RpEnvelopConfigResponse rpEnvelopConfig = null;
    private boolean rpEnvelopFlag = false;

    private GiftPanel giftPanel;

    /**
     * Anchor-task event held back while a gift animation plays; shouldInterrupt consumes it once
     * and clears the flag.
     */
    private boolean hasPendingTask = false;
    private int pendingTaskArg;
    private LiveAnchorTaskBean anchorTask;

    public LiveGiftPresenter(Activity activity, LiveRoomInfoProvider host) {
        super(activity, host);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);

        // The stub stays uninflated until the panel first needs its play views.
        ViewStub giftPlayViewStub = findRootViewById(R.id.layout_giftplay_viewstub);
        sendCircleView = findRootViewById(R.id.send_circle_view);

        initGiftPanel(giftPlayViewStub);
        animView = activity.findViewById(R.id.room_video_anim_view);
        anchorTaskText = activity.findViewById(R.id.live_tv_anchor_task_complete_describe);

        // Builds nothing when there is no hot gift; each GiftCommon event after that retries the
        // build through onGiftEvent.
        initGiftController();
        // Every GiftCommon event rebuilds the sender, so a changed hot gift gets a fresh sender.
        addDisposable(
                CacheManager.getInstance()
                        .observe(GiftCommon.class)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(this::onGiftEvent)
        );
        addDisposable(
                CacheManager.getInstance()
                        .observe(EmptyHolder.class)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(this::onDialogEvent)
        );
    }

    private void onGiftEvent(GiftCommon event) throws Exception {
        initGiftController();
    }

    private void onDialogEvent(EmptyHolder event) throws Exception {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns early and keeps any existing sender when the "live" scene has no hot gift. Otherwise
     * it releases the old sender before making a new one, so only one sender drives
     * sendCircleView.
     */
    private void initGiftController() {
        GiftInfoModel hotGift = GiftManager.getHotGiftByScene("live");
        if (hotGift == null) {
            return;
        }
        if (giftController != null) {
            giftController.release();
        }
        giftController = new GiftSender(getActivity(), new GiftPlayCallback() {
            @Override
            public void onGiftPlay(GiftPlayModel info) {
                if (giftPanel != null) {
                    giftPanel.fillBatchInfo(info);
                }
            }

            // After a play finishes, the circle view is reset and restarted as a countdown. Each
            // onSend sends another batch, and onFinished stops the circle and closes the batch.
            // Both check giftController because release2 can null it while the countdown is still
            // running.
            @Override
            public void onGiftPlayFinished() {
                sendCircleView.setTranslationY(0);
                sendCircleView.setMax(GiftSendCircleView.defaultMax);
                sendCircleView.setCallBack(new GiftSendCircleView.SendCallback() {
                    @Override
                    public void onSend() {
                        if (giftController != null) {
                            giftController.sendBatch();
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (giftController != null) {
                            sendCircleView.stop();
                            giftController.finishBatch();
                        }
                    }

                    @Override
                    public void onTick() {

                    }
                });
                sendCircleView.start();
            }
        }, hotGift, getHost(), this);
    }

    private void initGiftPanel(ViewStub giftStub) {
        // A successful send clears the chat delegate's gift-guide flag. A send error is reported
        // with its gift id, code and message, and any exception from reporting is caught so it
        // cannot escape into the send flow.
        giftPanel = new GiftPanel(activity, giftStub, new BaseGiftSender.GiftSendListener() {
            @Override
            public void onGiftSendSuccess() {
                LiveRoomChatDelegate.sShowGiftGuide = false;
            }

            @Override
            public void onGiftSendError(int giftId, int code, String error) {
                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("giftId", giftId);
                    data.put("module", "live");
                    data.put("code", code);
                    data.put("message", error);
                    AppRouter.reportErrorWithDetail("105001003", code + "-" + error, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        giftPanel.setRechargeCallback(LiveGiftPresenter.this);
    }

    /**
     * The sender is released and the dialog dismissed before super.release2, and the panel is
     * released after it. activity is nulled last; the panel callbacks check
     * LiveGiftPresenter.this.activity and skip their work once it is null.
     */
    @Override
    public void release2() {
        if (giftController != null) {
            giftController.release();
            giftController = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.release2();
        if (giftPanel != null) {
            giftPanel.release();
        }
        giftPanel = null;
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void handleMessage2(Message msg) {
        // Message 7002 stops the players, hides the dialog if it is showing, and stops the task
        // animation while live. Message 2001 shows the dialog and logs the watch time and diamond
        // balance. Message 2002 hides the dialog, and message 18 resets the players and hides the
        // dialog.
        switch (msg.what) {
            case 7002:
                pauseGiftPlay();
                if (hasPendingGift()) {
                    flushGiftPanel();
                }
                if (isLive() && animView != null) {
                    hideAnchorTask();
                }
                break;
            case 2001:
                if (giftPanel != null) {
                    giftPanel.ensureLoginThenShowDialog();

                    Map<String, Object> params = new HashMap<>();
                    if (getLiveModel() != null) {
                        params.put("watch_time", getLiveModel().getLiveTime());
                    }
                    params.put("balance", GiftBackpackCache.INSTANCE.getDiamondCount());
                    trackEvent("live_room", "gift_detail", params);
                }
                break;
            case 2002:
                if (giftPanel != null) {
                    giftPanel.hideGiftDialog();
                }
                break;
            case 2004:
                // Only a GiftPlayModel that carries a sender (fromUser) is played in the realtime
                // view.
                if (msg.obj != null && msg.obj instanceof GiftPlayModel) {
                    if (giftPanel != null) {
                        GiftPlayModel model = (GiftPlayModel) msg.obj;
                        if (model != null && model.fromUser != null) {
                            giftPanel.fillBatchInfo(model);
                        }
                    }
                }
                break;
            case 18:
                if (giftPanel != null) {
                    giftPanel.getCurrentUser();
                    if (giftPanel.isGiftDialogShowing()) {
                        giftPanel.hideGiftDialog();
                    }
                }
                break;
            case 2009:
                // When the user has turned off the quick-send reminder, the paused batch resumes
                // straight away. Otherwise a GiftDialog for the hot gift is shown and an exposure
                // event is logged.
                if (OnlineStore.INSTANCE.isQuickSendGiftNotRemind()) {
                    if (giftController != null) {
                        giftController.resumeBatch();
                    }
                } else {
                    GiftInfoModel hotGift = GiftManager.getHotGiftByScene("live");
                    if (giftController != null && hotGift != null) {
                        dialog = new GiftDialog(hotGift, giftController);
                        ViewExtKt.showAllowingStateLoss(dialog, ((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager(), null);
                        GiftInfoModel modelById = GiftManager.getHotGiftByScene("live");
                        if (modelById != null) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("gift_id", modelById.gift_id);
                            trackExposure("live_entertainment", "fast_gift_show", params);
                        }
                    }
                }
                break;
            case 89:
                if (msg.obj != null && msg.obj instanceof RpEnvelopConfigResponse) {
                    rpEnvelopConfig = (RpEnvelopConfigResponse) msg.obj;
                }
            case 92:
                if (msg.obj != null && msg.obj instanceof Boolean) {
                    rpEnvelopFlag = (Boolean) msg.obj;
                }
                break;
            case 104:
                // arg1 becomes the coin figure in the completion text. When the panel reports an
                // animation playing, the task is stored for shouldInterrupt; otherwise the player
                // is paused and the task is shown at once.
                if (msg.obj instanceof LiveAnchorTaskBean && giftPanel != null) {
                    if (giftPanel.isAnimPlaying()) {
                        // pending the event
                        hasPendingTask = true;
                        pendingTaskArg = msg.arg1;
                        anchorTask = (LiveAnchorTaskBean) msg.obj;
                    } else {
                        giftPanel.pausePlayer();
                        showAnchorTaskComplete(msg.arg1, (LiveAnchorTaskBean) msg.obj);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This calls stopPlayers on the panel.
     */
    public void pauseGiftPlay() {
        if (giftPanel != null) {
            giftPanel.getUsers();
        }
    }

    /**
     * This hides the play views.
     */
    public void stopGiftPlay() {
        if (giftPanel != null) {
            giftPanel.randomUuid();
        }
    }

    /**
     * This shows the play views again.
     */
    public void clearGiftPlay() {
        if (giftPanel != null) {
            giftPanel.isAllSeatGuestsMode();
        }
    }

    public void flushGiftPanel() {
        if (giftPanel != null) {
            giftPanel.hideGiftDialog();
        }
    }

    /**
     * Shows the dialog (after the login check in ensureLoginThenShowDialog), hides the soft
     * keyboard, and logs a show event with the diamond balance.
     */
    public void endGiftSession() {
        if (giftPanel != null) {
            giftPanel.ensureLoginThenShowDialog();
            KeyboardUtils.hideKeyboardForActivity(activity);
            logGiftDetail();
        }
    }

    /**
     * True only while the panel's gift dialog is showing; it is false before setRootView and after
     * release2.
     */
    public boolean hasPendingGift() {
        return giftPanel != null && giftPanel.isGiftDialogShowing();
    }

    private void logGiftDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("balance", GiftBackpackCache.INSTANCE.getDiamondCount());
        EventLogger.getInstance().logEvent("live_room", "show", "gift_detail", "", params);
    }

    /**
     * Does nothing without a live model. userId is logged under gift_id, and status 10900 replaces
     * the message with "not_enough_coins". For example, count 3 with status 10900 logs status
     * "combo" and result "not_enough_coins", while count 1 logs "normal". song_id is 0 when no
     * song is playing.
     */
    private void logGiftResult(int userId, int count, int statusCode, String message) {
        if (getLiveModel() == null) return;
        String answer = message;
        if (statusCode == 10900) answer = "not_enough_coins";
        Map<String, Object> params = new HashMap<>();
        params.put("status", count > 1 ? "combo" : "normal");
        params.put("gift_id", userId);
        params.put("code", statusCode);
        params.put("result", answer);
        params.put("song_id", RoomSongManager.INSTANCE.getPlayingSongValue() == null ? 0 : RoomSongManager.INSTANCE.getPlayingSongValue().id);
        params.put("follow_state", getLiveModel().isFollow ? "followed" : "unfollow");
        params.put("work_type", 1);
        if (getLiveModel() != null) params.put("live_id", getLiveModel().live_id + "");
        LogBypassBean bean = LiveRoomState.instance.getReporter();
        if (bean != null) {
            bean.putInto(params);
        }
        EventLogger.getInstance().logEvent("live_room", "send", "gift", "", params);
        AppLogger.log("gift", params.toString());
    }

    /**
     * Shows the recharge dialog only when the activity is still active and is a LiveRoomActivity
     * that allows interaction; any other activity type returns without showing anything.
     */
    @Override
    public void onRechargeConfig(final RechargeDialogConfig model) {
        Activity activity = getActivity();
        if (!ActivityUtils.isActive(activity)) {
            return;
        }
        if (activity instanceof LiveRoomActivity) {
            if (!((LiveRoomActivity) activity).isInteractionAllowed()) {
                return;
            }
        } else {
            return;
        }
        RechargeDialogManager.INSTANCE.showRechargeDialog2(getActivity(), model, 1);
    }

    /**
     * Returns true only when the animation actually starts, which lets shouldInterrupt stop the
     * big gift play. Every path that returns false posts 105 and clears the panel's player. The
     * animation needs Lollipop or later plus a downloaded local file. If the file is missing, a
     * download is started and this task is skipped instead of retried.
     */
    private boolean showAnchorTaskComplete(int coin, LiveAnchorTaskBean task) {
        if (animView != null && anchorTaskText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String localPath = AnimationDownloader.INSTANCE.animPath(task.getFinishAnimation());
            if (!FileUtils.exists(localPath)) {
                // no file to play: fetch it and skip this animation
                sendLiveMessage(105);
                AnimationDownloader.INSTANCE.downloadAnimations(task);
                if (giftPanel != null) {
                    giftPanel.clearPlayer();
                }
                return false;
            }
            // The text is filled before play starts, so onStart only has to fade it in over 400
            // ms.
            anchorTaskText.setText(
                    ResourceUtils.getFormattedString(
                            R.string.live_anchor_task_complete_describe,
                            LiveRoomState.instance.getCreatorName(),
                            coin,
                            ResourceUtils.getString3(R.string.live_task)
                    )
            );
            animView.play(localPath, new MovieAnimView.MovieAnimCallback() {
                @Override
                public void onStart() {
                    anchorTaskText.setVisibility(View.VISIBLE);
                    ViewExtKt.animateAlpha(anchorTaskText, 0f, 1f, 400);
                }

                @Override
                public void onFinished() {
                }

                // When the animation closes, the text is hidden, the player is cleared and 105 is
                // posted, just as on the skip paths.
                @Override
                public void onClose() {
                    anchorTaskText.setVisibility(View.GONE);
                    if (giftPanel != null) {
                        giftPanel.clearPlayer();
                    }
                    sendLiveMessage(105);
                }

                @Override
                public void onError(Throwable error) {
                }
            });
            return true;
        }

        sendLiveMessage(105);
        if (giftPanel != null) {
            giftPanel.clearPlayer();
        }
        return false;
    }

    /**
     * Neither view is null-checked; handleMessage2 calls this only after checking animView.
     */
    public void hideAnchorTask() {
        anchorTaskText.setVisibility(View.GONE);
        animView.stop();
    }

    public boolean isGiftBusy() {
        return giftPanel != null && giftPanel.isGiftDialogShowing();
    }

    /**
     * A batch that is still sending when the page starts is paused; message 2009 can resume it.
     */
    @Override
    public void onStart3() {
        super.onStart3();
        if (giftController != null) {
            if (giftController.isSending()) {
                giftController.setPaused(true);
            }

        }
    }

    /**
     * Panel-side sender that owns the lazily built GiftPlayManager. It also acts as the big-play
     * interceptor, so a queued anchor task can take over the big view.
     */
    private class GiftPanel extends BaseGiftSender implements GiftBigPlayView.GiftPlayInterceptor {

        private ViewStub giftStub;

        public GiftPanel(Activity activity, ViewStub giftStub, GiftSendListener giftSendListener) {
            super(activity, giftSendListener);
            this.giftStub = giftStub;
        }

        /**
         * Ensures the play views exist before the base class handles the selection.
         */
        @Override
        public void onSelect(GiftInfoModel gift) {
            fetchGiftBackpack();
            super.onSelect(gift);
        }

        /**
         * When the base allows the play, LiveRoomState gets starlight×count added as duration and
         * gold×count as elapsed millis. For example, gold 10 sent 3 times adds 30. Messages 13 and
         * 80 (with the current user) are then posted.
         */
        @Override
        public boolean canPlay(GiftInfoModel model, int count) {
            fetchGiftBackpack();
            boolean result = super.canPlay(model, count);
            if (result) {
                GiftPlayModel play = new GiftPlayModel();
                play.gift = model;
                play.count = count;
                play.fromUser = UserManager.INSTANCE.getCurrentUser();
                if (play.gift != null) {
                    LiveRoomState.instance.addDuration(play.gift.starlight * play.count);
                    LiveRoomState.instance.addElapsedMillis(play.gift.gold * play.count);
                }
                sendLiveMessage(13);
                UserInfo user = UserInfo.parseFromUserModel(UserManager.INSTANCE.getCurrentUser());
                if (user != null) {
                    sendLiveMessage(80, user);
                }
            }
            return result;
        }

        /**
         * Opens the red-packet sheet only in a FragmentActivity, using the stored config and flag,
         * a one-item list holding the creator, and the live id as text.
         */
        @Override
        public void onSend(GiftInfoModel gift) {
            super.onSend(gift);
            if (activity != null && activity instanceof androidx.fragment.app.FragmentActivity) {
                ArrayList<UserInfo> openParam = openRechargePage();
                RedPacketFragment.Companion.show(activity, rpEnvelopConfig, rpEnvelopFlag, openParam, "" + getLiveId(), 1);
            }
        }

        /**
         * Builds a one-item list holding the room creator. It reads LiveRoomState's live model
         * without a null check, so it relies on a live model being present.
         */
        private ArrayList<UserInfo> openRechargePage() {
            ArrayList<UserInfo> openParam = new ArrayList<>();
            UserInfo user = UserInfo.parseFromUserModel(LiveRoomState.instance.getLiveModel().creator);
            openParam.add(user);
            return openParam;
        }

        /**
         * pendingGifts comes from the base class. The total count is the number of pending entries
         * times the first entry's count; for example, 4 entries of count 2 post 8 with message
         * 1005. When the list is empty or the presenter is released, it returns early and
         * super.onReset is not called.
         */
        @Override
        public void onReset() {

            if (LiveGiftPresenter.this.activity != null) {
                if (pendingGifts == null || pendingGifts.isEmpty()) {
                    return;
                }
                GiftPlayModel model = pendingGifts.get(0);
                int realCount = pendingGifts.size() * model.count;
                if (model.toUserId == getToUserId()) {
                    sendLiveMessage(1005, realCount, 0, model);
                }
                super.onReset();
            }
        }

        /**
         * A single selection is announced as one gift aimed at the creator and the current live,
         * using message 1005.
         */
        @Override
        public void onGiftSelected(GiftInfoModel gift) {
            super.onGiftSelected(gift);
            if (LiveGiftPresenter.this.activity == null) return;

            GiftPlayModel model = new GiftPlayModel();
            model.gift = gift;
            model.count = 1;
            model.fromUser = UserManager.INSTANCE.getCurrentUser();
            model.toUserId = getToUserId();
            model.workId = getWorkId();
            model.toSubUserId = getToSubUserId();
            model.singingId = getSingingId();
            if (model.toUserId == getToUserId()) {
                sendLiveMessage(1005, 1, 0, model);
            }
        }

        /**
         * A lucky box is played in the realtime view first. When it targets the creator, it posts
         * 1005 with count 1, adds to the same LiveRoomState counters as canPlay, and posts 13 and
         * 80.
         */
        @Override
        public void sendLuckyBox(GiftPlayModel model) {
            fillBatchInfo(model);
            if (model.toUserId == getToUserId()) {
                sendLiveMessage(1005, 1, 0, model);
                if (model.gift != null) {
                    LiveRoomState.instance.addDuration(model.gift.starlight * model.count);
                    LiveRoomState.instance.addElapsedMillis(model.gift.gold * model.count);
                }
                sendLiveMessage(13);
                UserInfo user = UserInfo.parseFromUserModel(UserManager.INSTANCE.getCurrentUser());
                if (user != null) {
                    sendLiveMessage(80, user);
                }
            }
        }

        /**
         * The target is the room creator's uid parsed as a long, or 0 when there is no live model
         * or creator; getKtvRoomId and getToSubUserId give the same value.
         */
        @Override
        public long getToUserId() {
            if (getLiveModel() != null && getLiveModel().creator != null) {
                return StringUtils.parseLong(getLiveModel().creator.getUid());
            } else {
                return 0;
            }
        }

        @Override
        public long getKtvRoomId() {
            return getToUserId();
        }

        /**
         * Returns the live id as text, or an empty string when there is no live model.
         */
        @Override
        public String getWorkId() {
            if (getLiveModel() != null) {
                return String.valueOf(getLiveModel().live_id);
            }
            return "";
        }

        /**
         * Looks up the creator's cached UserInfo by the id from getToUserId.
         */
        @Override
        public BaseUserModel getToUser() {
            return UserInfo.parseFromUserInfo(UserInfoCache.getInstance().getUserInfo(getToUserId()));
        }

        /**
         * Uses the host's room type and falls back to "live" when there is no host.
         */
        @Override
        public String getRoomType() {
            LiveRoomInfoProvider host = getHost();
            if (host != null) {
                return host.getRoomType();
            }
            return "live";
        }

        @Override
        public boolean isOnline() {
            return true;
        }

        @Override
        public String getRequestId() {
            return "";
        }

        @Override
        public int getSourceType() {
            return 1;
        }

        @Override
        public long getToSubUserId() {
            if (getLiveModel() != null && getLiveModel().creator != null) {
                return StringUtils.parseLong(getLiveModel().creator.getUid());
            } else {
                return 0;
            }
        }

        @Override
        public long getSingingId() {
            return 0;
        }

        /**
         * Passes the PK id from PkManager's getPkIdIfStarted.
         */
        @Override
        public String getExtraInfo() {
            return PkManager.Companion.getInstance().getPkIdIfStarted();
        }

        @Override
        public int getRechargeSource() {
            return 1;
        }

        @Override
        public int getLevel() {
            return 1;
        }

        @Override
        public void onGiftSendResult(int userId, int count, int statusCode, String message) {
            logGiftResult(userId, count, statusCode, message);
        }

        @Override
        public void bindSelectorView(GiftSelectorView selectorView) {
            super.bindSelectorView(selectorView);
            selectorView.setSource("LIVE");
        }

        /**
         * The interceptor is detached before the base release so the player no longer calls back
         * into this panel.
         */
        @Override
        public void release() {
            if (giftPlayer != null) {
                giftPlayer.setBigPlayInterceptor(null);
            }
            super.release();
        }

        // inflates the play views on first use
        private void fetchGiftBackpack() {
            if (giftPlayer == null) {
                View root = giftStub.inflate();
                GiftRealtimePlayView realtimePlayView= root.findViewById(R.id.live_gift_realtime_play_view);
                GiftBigPlayView bigPlayView =  root.findViewById(R.id.live_gift_big_play_view);
                giftPlayer = new GiftPlayManager()
                        .setRealtimePlayView(realtimePlayView)
                        .setBigPlayView(bigPlayView);
                // The panel handles both gift clicks and big-play interception for the new player.
                giftPlayer.setGiftClickListener(this);
                giftPlayer.setBigPlayInterceptor(this);
            }
        }

        /**
         * This resets the players.
         */
        public void getCurrentUser() {
            if (giftPlayer != null) {
                giftPlayer.resetPlayers();
            }
        }

        public void fillBatchInfo(GiftPlayModel model) {
            fetchGiftBackpack();
            if (giftPlayer != null) {
                giftPlayer.playRealtimeGift(model);
            }
        }

        /**
         * This stops the players.
         */
        public void getUsers() {
            if (giftPlayer != null) {
                giftPlayer.stopPlayers();
            }
        }

        public void randomUuid() {
            if (giftPlayer != null) {
                giftPlayer.hideViews();
            }
        }

        public void isAllSeatGuestsMode() {
            if (giftPlayer != null) {
                giftPlayer.showViews();
            }
        }

        /**
         * A pending task is consumed at most once. The stored arg1 and task are reused, and the
         * result is true only if the completion animation started.
         */
        @Override
        public boolean shouldInterrupt() {
            if (hasPendingTask) {
                hasPendingTask = false;
                return showAnchorTaskComplete(pendingTaskArg, anchorTask);
            } else {
                return false;
            }
        }
    }
}
