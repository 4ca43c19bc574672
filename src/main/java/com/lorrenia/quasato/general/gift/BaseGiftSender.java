/*
 * Runs the gift panel of a room and the local bookkeeping behind it. A login check opens a reused
 * GiftSelectorDialogFragment and loads the backpack and recharge config. Each tap goes through
 * canPlay, which validates the gift, deducts balance or item counts in GiftBackpackCache, plays it
 * at once and queues a GiftPlayModel in pendingGifts. onReset merges that queue into one sendGift2
 * request and refunds the queued gold and silver if the request fails. Backpack items, lucky boxes
 * and debris merges use their own requests. Target, room and source values come from getters such
 * as getToUserId, getRoomType and getSourceType, and release must be called to dispose requests
 * and drop the activity.
 */
package com.lorrenia.quasato.general.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.dialog.RechargeDialog;
import com.lorrenia.live.gift.RechargeDialogManager;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.LuckyBoxInfo;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.live.model.SvgaAnimExtraInfo;
import com.lorrenia.live.model.request.MergeGiftDebrisResponse;
import com.lorrenia.live.model.request.SendGiftBoxResponse;
import com.lorrenia.live.model.response.GetRechargeConfigResponse;
import com.lorrenia.live.model.response.GiftBackpackResponse;
import com.lorrenia.live.model.response.SendGiftResponse;
import com.lorrenia.live.model.response.SendPropsResponse;
import com.lorrenia.live.module.gift.GiftSelectorDialogFragment;
import com.lorrenia.live.module.gift.callback.GiftPanelListener;
import com.lorrenia.live.module.gift.callback.GiftPlayCallback;
import com.lorrenia.live.module.gift.callback.GiftSelectorCallback;
import com.lorrenia.live.module.gift.callback.GiftUserInfo;
import com.lorrenia.live.module.gift.resource.GiftDownloadManager;
import com.lorrenia.live.module.gift.resource.GiftPlayManager;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.live.network.GiftRepository;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.event.GiftSentEvent;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.NobleUserModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Implements the panel, player, user-info and selector callbacks in one object, so every callback
 * reads and writes the same balance cache and queue.
 */
public abstract class BaseGiftSender implements GiftPanelListener, GiftPlayCallback, GiftUserInfo,
        GiftSelectorCallback {
    private static final String TAG = BaseGiftSender.class.getSimpleName();

    /**
     * May be null. Every play call checks it.
     */
    protected GiftPlayManager giftPlayer;
    /**
     * Taps accepted by canPlay since the last onReset; onReset merges them into one request and
     * then clears the list.
     */
    protected List<GiftPlayModel> pendingGifts;
    protected Activity activity;
    /**
     * Bound to the looper of the constructing thread; its queued callbacks are cleared by release
     * and cancelBackpackRequest.
     */
    private Handler handler;

    private LoadingDialog loadingDialog;
    private Dialog vipDialog;
    /**
     * Created on first use in getCurrentUser and reused afterwards; release resets it and sets it
     * to null.
     */
    private GiftSelectorDialogFragment giftDialog;

    private CompositeDisposable disposables;
    /**
     * The latest backpack request, kept so that cancelBackpackRequest can stop it before a new one
     * starts.
     */
    private Disposable backpackDisposable;

    /**
     * Set by onLoading and cleared by onClose; only counts as all-seat mode when getBatchId is
     * also non-empty.
     */
    protected boolean inAllSeatMode = false;

    protected GiftSendListener listener;

    protected String sourceTag = "";

    /**
     * Factor applied to the tapped count in all-seat mode, e.g. 3 taps with multiplier 4 charge
     * and count 12.
     */
    protected int seatGuestMultiplier = 0;

    /**
     * Null until the current fetchRechargeConfig request succeeds; getRechargeDialogConfig then
     * returns null.
     */
    private GetRechargeConfigResponse rechargeConfigResponse = null;
    protected RechargeCallback rechargeCallback;

    private RechargeDialog rechargeDialog = null;

    /**
     * True from the moment a gift or props send is issued until its callback runs; while true,
     * getCurrentUser does not reload the backpack.
     */
    private boolean sendingInProgress = false;

    /** Gold and silver deducted by the taps queued in pendingGifts. */
    private int queuedGoldCost = 0;
    private int queuedSilverCost = 0;

    /**
     * The no-argument Handler takes the current thread's looper, so the sender must be built on a
     * looper thread. The backpack cache state is restored before any panel use.
     */
    public BaseGiftSender(Activity activity, GiftSendListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.handler = new Handler();
        this.pendingGifts = new ArrayList<>();

        GiftBackpackCache.INSTANCE.restoreState();
    }

    /**
     * Requests are disposed first, so their callbacks cannot run against the fields cleared below.
     * Clearing activity makes the ActivityUtils checks in later dialog paths return early.
     */
    public void release() {
        disposeAll();

        handler.removeCallbacksAndMessages(null);

        this.listener = null;

        if (null != giftDialog) {
            giftDialog.reset();
        }
        giftDialog = null;

        if (null != this.giftPlayer) {
            this.giftPlayer.release();
            this.giftPlayer = null;
        }

        GiftBackpackCache.INSTANCE.resetBagState();

        activity = null;

        // The recharge dialog is dismissed and dropped only while it is showing; a hidden one
        // stays referenced.
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
            rechargeDialog = null;
        }

        rechargeCallback = null;
    }

    private long lastClickTime = 0L;

    /**
     * Ignores taps less than 500 ms apart on the monotonic clock, e.g. taps at 1000 and 1300 ms
     * keep only the first, while one at 1600 ms goes through. An accepted tap opens the panel or,
     * if it is showing, hides it.
     */
    public void onSendButtonClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        if (!isGiftDialogShowing()) {
            ensureLoginThenShowDialog();
        } else {
            hideGiftDialog();
        }
    }

    /**
     * The panel opens only when the login request emits true (see onLoginChecked).
     */
    public void ensureLoginThenShowDialog() {
        new RxLoginHelper(activity)
                .requestLogin(true, null)
                .subscribe(this::onLoginChecked);
    }

    private void onLoginChecked(Boolean success) throws Exception {
        if (success) {
            getCurrentUser();
        }

    }

    /**
     * Creates the panel and loads its data: it starts the recharge config fetch, creates or reuses
     * the dialog, rewires all three listeners to this object and loads the backpack. The cast
     * requires the activity to be a FragmentActivity.
     */
    private void getCurrentUser() {
        if (!ActivityUtils.isActive(activity)) {
            return;
        }

        fetchRechargeConfig();

        if (null == giftDialog) {
            giftDialog = GiftSelectorDialogFragment.newInstance(((FragmentActivity) activity).getSupportFragmentManager());
        }

        giftDialog.setGiftListener(this);
        giftDialog.setConfig(this);
        giftDialog.setDialogListener(this);

        giftDialog.disposeAll();

        // Skipped while a send is in flight, so the locally deducted counts are not replaced by
        // server counts before that send returns.
        if (!sendingInProgress) {
            cancelBackpackRequest();
            fetchGiftBackpack();
        }

    }

    /**
     * Delegates to refreshIfAdded; does nothing before the dialog exists.
     */
    public void hideGiftDialog() {
        if (null != giftDialog) {
            giftDialog.refreshIfAdded();
        }
    }

    public boolean isGiftDialogShowing() {
        return giftDialog != null && giftDialog.isDialogShowing();
    }

    @Override
    public void onPanelClosed() {
        if (null != giftDialog) {
            giftDialog.showBalance(GiftBackpackCache.INSTANCE.getBagId(),
                    GiftBackpackCache.INSTANCE.getBagType());
        }
    }

    @Override
    public void onRefresh() {
        if (null != vipDialog) {
            vipDialog.dismiss();
        }
        RechargeDialogConfig rechargeDialogConfig = getRechargeDialogConfig(getRechargeSource());
        if (null != rechargeDialogConfig && rechargeCallback != null) {
            rechargeCallback.onRechargeConfig(rechargeDialogConfig);
        }
    }

    @Override
    public void onClose() {
        if (null != giftDialog) {
            giftDialog.refreshIfAdded();
        }
        inAllSeatMode = false;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public void onLoading(boolean isFinishing) {
        inAllSeatMode = isFinishing;
    }

    @Override
    public boolean canPlay(GiftInfoModel gift, int count) {
        // In all-seat mode a backpack gift (send type 2) is refused and handed back to the
        // backpack panel.
        if (inAllSeatMode && gift.getSend_type() == 2) {
            showErrorAndRefresh(gift, ResourceUtils.getString3(R.string.party_all_seat_guests_send_baggage_tip));
            return false;
        }

        if (!UserManager.INSTANCE.isVip() && gift.isValidVipGift()) {
            getUsers();
            return false;
        }
        // 传播礼物需要检测时间合法性
        if (gift.giftType == 3 && !gift.isValidTime()) {
            // The dialog's confirm clears the spread state and sends the gift again through the
            // selector view.
            showExpiredSpreadGiftDialog(gift, count);
            return false;
        }
        // 判断动画是否已经下载完成
        if (gift.isSVGAFullGift() && !FileUtils.isFile(gift.getLocalFilePath())
                && !RemoteConfigManager.INSTANCE.getBoolean("disable_send_gift_when_anim_is_ready")) {
            ToastUtils.show(R.string.gift_full_screen_gift_download_tip);
            Bundle bundle = new Bundle();
            bundle.putString("gift_id", String.valueOf(gift.gift_id));
            FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("exception_gift_without_anim", bundle);
            if (GiftDownloadManager.getInstance().isDownloaded(gift.gift_id)) {
                GiftDownloadManager.getInstance().downloadGift(gift);
            }
            return false;
        }
        // The count check and deduction need the selector view. When there is none, the backpack
        // gift goes on to be played and queued without changing gift_num.
        if (gift.getSend_type() == 2) {
            GiftSelectorView view = getGiftSelectorView();
            if (null != view) {
                // E.g. gift_num 2 with count 3 is refused; count 2 leaves gift_num at 0 and goes
                // through.
                if (gift.gift_num - count < 0) {
                    ToastUtils.showError(ResourceUtils.getString3(R.string.not_enough_coins_please_recharge));
                    return false;
                }
                gift.gift_num -= count;
                view.updateBackpackGift(gift);
                GiftBackpackCache.INSTANCE.updateOtherGiftCount(gift.gift_id, gift.expire_time, gift.gift_num);
            }
        } else if (gift.isFreeGift()) {
            // E.g. gift_num 10, multiplier 4 and count 3 needs 12, so the free gift is reported as
            // used up.
            if (gift.gift_num - ((isAllSeatGuestsMode()) ? seatGuestMultiplier * count : count) < 0) {
                ToastUtils.show(ResourceUtils.getString3(R.string.stgift_guide_free_gift_useup));
                return false;
            }
            // In all-seat mode the deduction is multiplier times count, and the useup check above
            // uses the same amount.
            gift.gift_num -= (isAllSeatGuestsMode()) ? seatGuestMultiplier * count : count;
            GiftSelectorView view = getGiftSelectorView();
            if (null != view) {
                view.updatePanelGift(gift);
            }
            GiftBackpackCache.INSTANCE.updateFreeGiftCount(gift.gift_id, gift.gift_num);
        } else {
            // 判断余额是否足够
            if (gift.gold > 0) {
                // Worked case: price 50 and count 2 cost 100, and with multiplier 3 in all-seat
                // mode 300; a bagId of 250 is then refused with result 2.
                int cost = gift.getGiftPrice() * count;
                int pendingTotalCoins = (isAllSeatGuestsMode()) ? cost * seatGuestMultiplier : cost;
                if (GiftBackpackCache.INSTANCE.getBagId() < pendingTotalCoins) {
                    showInsufficientGoldDialog();
                    onGiftSendResult(gift.gift_id, count, 2, "2:余额不足");
                    return false;
                }
                // Deducting now lets the next rapid tap see the lower balance; queuedGoldCost
                // remembers the amount so a failed batch can refund it.
                GiftBackpackCache.INSTANCE.setBagId(GiftBackpackCache.INSTANCE.getBagId() - pendingTotalCoins);
                queuedGoldCost += pendingTotalCoins;
            } else if (gift.silver > 0) {
                int cost = gift.getGiftPrice() * count;
                int pendingTotalCoins = (isAllSeatGuestsMode()) ? cost * seatGuestMultiplier : cost;
                if (GiftBackpackCache.INSTANCE.getBagType() < pendingTotalCoins) {
                    showInsufficientSilverDialog();
                    onGiftSendResult(gift.gift_id, count, 2, "2:余额不足");
                    return false;
                }
                // The silver branch checks bagType and writes the remaining value back into it.
                GiftBackpackCache.INSTANCE.setBagType(GiftBackpackCache.INSTANCE.getBagType() - pendingTotalCoins);
                // Added to the batch's silver total, which onReset refunds on failure.
                queuedSilverCost += pendingTotalCoins;
            }
        }
        // 显示礼物，在礼物播放队列中加入礼物
        GiftPlayModel model = new GiftPlayModel();
        model.gift = gift;
        model.count = count;
        if (isAllSeatGuestsMode()) {
            // Records the total recipient count for the animation, count times multiplier.
            model.mAllSeatGuestcount = count * seatGuestMultiplier;
        }
        model.fromUser = UserManager.INSTANCE.getCurrentUser();
        model.toUserId = getToUserId();
        model.workId = getWorkId();
        model.toUser = getToUser();
        model.toSubUserId = getToSubUserId();
        model.singingId = getSingingId();
        fillBatchInfo(model);
        if (null != giftPlayer) {
            // In ktv_chat rooms full-screen gifts are not played per tap; onReset plays the merged
            // batch instead.
            if ("ktv_chat".equals(getRoomType())) {
                if (!model.gift.isFullScreenGift()) {
                    giftPlayer.playRealtimeGift(model);
                }
            } else {
                giftPlayer.playRealtimeGift(model);
            }
        }
        // Queued even when no player is set, so the send still happens at onReset.
        pendingGifts.add(model);

        // Shows the balance after this deduction.
        if (null != giftDialog) {
            giftDialog.showBalance(GiftBackpackCache.INSTANCE.getBagId(),
                    GiftBackpackCache.INSTANCE.getBagType());
        }
        return true;
    }

    /**
     * Confirm, cancel and dismiss all clear the gift's spread state, so the dialog never leaves an
     * expired spread gift behind.
     */
    private void showExpiredSpreadGiftDialog(final GiftInfoModel gift, final int count) {
        if (!ActivityUtils.isActive(activity)) {
            return;
        }
        Dialog dialog = DialogUtilsKt.createTwoButtonDialog(activity, "",
                ResourceUtils.getString3(R.string.send_vip_valid_spread_gift),
                ResourceUtils.getString3(R.string.yes),
                ((dialog1, which) -> onSpreadGiftConfirm(gift, count, dialog1, which)),
                ResourceUtils.getString3(R.string.cancle),
                ((dialog1, which) -> onSpreadGiftCancel(gift, dialog1, which)));
        if (null != dialog) {
            dialog.setOnDismissListener((dialog12) -> onSpreadGiftDismiss(gift, dialog12));
            dialog.show();
        }
    }

    /**
     * After the reset giftType is 0, so the spread check in canPlay is skipped when trySendGift
     * retries the tap.
     */
    private void onSpreadGiftConfirm(GiftInfoModel gift, int count, DialogInterface dialog, int which) {
        resetSpreadGift(gift);
        GiftSelectorView view = getGiftSelectorView();
        if (null != view) {
            view.trySendGift(gift, count);
        }
    }

    private void onSpreadGiftCancel(GiftInfoModel gift, DialogInterface dialog, int which) {
        resetSpreadGift(gift);
        dialog.dismiss();
    }

    private void onSpreadGiftDismiss(GiftInfoModel gift, DialogInterface dialog) {
        resetSpreadGift(gift);
    }

    /**
     * Changes the shared GiftInfoModel itself: type 0 and zero start and end times, then the
     * selector panels are reset to show it.
     */
    private void resetSpreadGift(GiftInfoModel gift) {
        if (null == gift) {
            return;
        }
        gift.giftType = 0;
        gift.startTime = gift.endTime = 0;
        GiftSelectorView view = getGiftSelectorView();
        if (null != view) {
            view.resetPanels();
        }
    }

    /**
     * Shows the VIP-limit prompt; it is kept in vipDialog so onRefresh can close it. showSendError
     * also uses it for server code 11001.
     */
    private void getUsers() {
        if (!ActivityUtils.isActive(activity)) {
            return;
        }
        vipDialog = DialogUtilsKt.createTwoButtonDialog(activity, "",
                ResourceUtils.getString3(R.string.send_vip_gift_limit_tip_v1),
                ResourceUtils.getString3(R.string.user_text_get_vip),
                BaseGiftSender.this::onGetVipClick,
                ResourceUtils.getString3(R.string.cancle),
                BaseGiftSender::dismissDialogOnClick);

        if (vipDialog != null) {
            vipDialog.show();
        }
    }

    /**
     * Opens the default VIP recharge link, then closes the prompt.
     */
    private void onGetVipClick(DialogInterface dlg, int which) {
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, SmLinks.Builder.vipRechargeDefault());
        dlg.dismiss();
    }

    private static void dismissDialogOnClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }

    /**
     * Shows the message and returns the gift to the backpack panel with code 1005, the same code
     * the props-send error path uses.
     */
    private void showErrorAndRefresh(GiftInfoModel gift, String errorMsg) {
        ToastUtils.show(errorMsg);
        GiftSelectorView view = getGiftSelectorView();
        if (null != view) {
            view.sendToBackpackPanel(gift, 1005);
        }
    }

    @Override
    public void onSelect(GiftInfoModel gift) {
        GiftPlayModel model = new GiftPlayModel();
        model.gift = gift;
        model.count = 1;
        model.fromUser = UserManager.INSTANCE.getCurrentUser();
        model.toUserId = getToUserId();
        model.workId = getWorkId();
        model.toUser = getToUser();
        model.toSubUserId = getToSubUserId();
        model.singingId = getSingingId();
        if (null != giftPlayer) {
            this.giftPlayer.playRealtimeGift(model);
        }
    }

    @Override
    public void onGiftSelected(GiftInfoModel gift) {
        if (null == gift) {
            return;
        }

        boolean isKtvRoomCard = gift.isKtvRoomExpCard();

        // In all-seat mode only KTV room experience cards can be sent.
        if (inAllSeatMode && !isKtvRoomCard) {
            showErrorAndRefresh(gift, ResourceUtils.getString3(R.string.party_all_seat_guests_send_baggage_tip));
            return;
        }

        ResponseCallback<SendPropsResponse> callback = new ResponseCallback<SendPropsResponse>() {

            @Override
            public void onError(int code, String msg) {
                // Cleared on both outcomes so the next panel opening reloads the backpack.
                sendingInProgress = false;

                LogUtils.warn("send props fail code: " + code + " msg:" + msg);

                ToastUtils.showError(ResourceUtils.getString3(R.string.stgift_sent_backpack_failed));

                GiftSelectorView view = getGiftSelectorView();
                if (null != view) {
                    view.sendToBackpackPanel(gift, 1005);
                }

            }

            @Override
            public void onSuccess(SendPropsResponse propsResponse) {
                sendingInProgress = false;

                // A response without send_ret clears the flag but shows no toast.
                if (null == propsResponse || null == propsResponse.send_ret) {
                    return;
                }

                GiftSelectorView view = getGiftSelectorView();
                // Any non-zero server code returns the item to the backpack panel along with that
                // code.
                if (null != view && 0 != propsResponse.send_ret.error_code) {
                    view.sendToBackpackPanel(gift, propsResponse.send_ret.error_code);
                }

                switch (propsResponse.send_ret.error_code) {
                    case 0:
                        ToastUtils.showError(ResourceUtils.getString3(R.string.stgift_sent_backpack_success));
                        break;
                    case 1002:
                        ToastUtils.showError(ResourceUtils.getString3(R.string.stgift_backpack_expired));
                        break;
                    case 1003:
                        ToastUtils.showError(ResourceUtils.getString3(R.string.stgift_gift_not_enough));
                        break;
                    default:
                        ToastUtils.showError(ResourceUtils.getString3(R.string.stgift_sent_backpack_failed));
                        break;
                }

            }
        };

        LiveResponseCallback<SendPropsResponse> liveResponseCallback = new LiveResponseCallback<>(callback);

        // KTV room cards go to the room id from getKtvRoomId; every other prop goes to
        // getToUserId.
        long sendUserId = isKtvRoomCard ? getKtvRoomId() : getToUserId();

        GiftRepository.INSTANCE.sendProps2(String.valueOf(sendUserId), gift.getIds(), String.valueOf(gift.gift_id), getWorkId(),
                String.valueOf(getSourceType())).subscribe(liveResponseCallback);

        sendingInProgress = true;
    }

    @Override
    public void onTab(int id) {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();

        ResponseCallback<MergeGiftDebrisResponse> giftDebrisResponseResponseCallback = new ResponseCallback<MergeGiftDebrisResponse>() {

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(R.string.network_error);
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(MergeGiftDebrisResponse mergeGiftDebrisResponse) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }

                if (null == mergeGiftDebrisResponse || null == mergeGiftDebrisResponse.getData()) {
                    return;
                }

                // On success the merged gift's icon is shown and the backpack reloaded to show the
                // new item.
                showMergeGiftDialog(mergeGiftDebrisResponse.getData().getGiftIcon());
                fetchGiftBackpack();

            }
        };
        LiveResponseCallback<MergeGiftDebrisResponse> liveResponseCallback = new LiveResponseCallback<>(giftDebrisResponseResponseCallback);
        GiftRepository.INSTANCE.mergeGiftDebris2(id)
                .subscribe(liveResponseCallback);
        // Tracked so that disposeAll and release cancel the merge request.
        addDisposable(liveResponseCallback.getDisposable());
    }

    /**
     * The dialog window is 280 dp wide with wrapped height on a transparent background. The
     * background image rotates with a linear interpolator while Glide loads the icon, falling back
     * to the default drawable on placeholder and error.
     */
    private void showMergeGiftDialog(String url) {
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_merge_gift_dialog, null);
        androidx.appcompat.app.AlertDialog dlg = DialogUtilsKt.createViewDialog(activity, content, true);
        if (null != dlg) {
            Window window = dlg.getWindow();
            dlg.show();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = DimenUtils.dpToPx(280.0F);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setBackgroundDrawableResource(R.color.transparent);
                window.setAttributes(params);
            }
            content
                    .findViewById(R.id.btn_confirm)
                    .setOnClickListener((view) -> dismissMergeDialog(dlg, view));
            ImageView mergeGiftView = (ImageView) content.findViewById(R.id.merge_gift_icon);
            ImageView mergeGiftBgView = (ImageView) content.findViewById(R.id.merge_gift_bg_anim);

            Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.anim_gift_merge_dialog_bg);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotate.setInterpolator(linearInterpolator);
            mergeGiftBgView.startAnimation(rotate);

            GlideSdk.with(activity)
                    .load(url)
                    .placeholder(R.drawable.ic_gift_merge_default)
                    .error(R.drawable.ic_gift_merge_default)
                    .into(mergeGiftView);
        }

    }

    private static void dismissMergeDialog(final androidx.appcompat.app.AlertDialog dlg, View view) {
        dlg.dismiss();
    }

    @Override
    public void onGiftChanged(GiftInfoModel gift) {
        if (inAllSeatMode) {
            showErrorAndRefresh(gift, ResourceUtils.getString3(R.string.party_all_seat_guests_send_chest_tip));
            return;
        }
        if (null == gift) {
            return;
        }
        // Refused with result 2 and count 1 when the bagId balance is below the box's gold price.
        if (GiftBackpackCache.INSTANCE.getBagId() < gift.gold) {
            showInsufficientGoldDialog();
            onGiftSendResult(gift.gift_id, 1, 2, "2:余额不足");
            return;
        }

        hideGiftDialog();
        // The target is captured now, so the reply is shown for the user chosen at send time.
        final long sendGiftId = getToUserId();

        ResponseCallback<SendGiftBoxResponse> recordInfoCallback = new ResponseCallback<SendGiftBoxResponse>() {

            @Override
            public void onError(int code, String msg) {
                LogUtils.warn("send lucky box fail code: " + code + " msg:" + msg);
                showSendError(code, msg);
            }

            @Override
            public void onSuccess(SendGiftBoxResponse sendGiftBoxResponse) {
                LogUtils.warn("send lucky box success: " + sendGiftBoxResponse.toString());

                SendGiftBoxResponse.SendGiftBoxData data = sendGiftBoxResponse.getData();
                if (data != null) {
                    GiftPlayModel model = new GiftPlayModel();
                    model.fromUser = UserManager.INSTANCE.getCurrentUser();
                    model.toUserId = sendGiftId;
                    LuckyBoxInfo luckyBoxInfo = new LuckyBoxInfo();
                    model.toUser = getToUser();
                    // Type 1 uses the catalog gift with the returned id (source type 1); types 2
                    // to 4 build a gift with only the returned icon (source type 2). Any other
                    // type leaves gift null and nothing plays.
                    switch (data.getType()) {
                        case 1: {
                            model.gift = GiftManager.getGiftById(data.getGiftId());
                            luckyBoxInfo.setSourceType(1);
                            break;
                        }
                        case 2:
                        case 3:
                        case 4: {
                            GiftInfoModel recordGift = new GiftInfoModel();
                            recordGift.setIconUrl(data.getGiftIcon());
                            model.gift = recordGift;
                            luckyBoxInfo.setSourceType(2);
                            break;
                        }
                    }
                    if (model.gift != null) {
                        model.count = 1;
                        luckyBoxInfo.setBoxId(gift.gift_id);
                        luckyBoxInfo.setRebate(data.getRebate());
                        model.luckyBoxInfo = luckyBoxInfo;
                        sendLuckyBox(model);
                    }
                }

            }
        };
        LiveResponseCallback<SendGiftBoxResponse> liveResponseCallback = new LiveResponseCallback<>(recordInfoCallback);
        // The last argument is 0 unless hasSingingId is true; getSingingId is still passed as a
        // string before it.
        long singingId = hasSingingId() ? getSingingId() : 0;

        GiftRepository.INSTANCE.sendGiftBox2(String.valueOf(gift.gift_id), String.valueOf(sendGiftId), getWorkId(),
                String.valueOf(getSourceType()), getRoomType(), String.valueOf(getToSubUserId()), String.valueOf(getSingingId()), getExtraInfo(), singingId)
                .subscribe(liveResponseCallback);
    }

    @Override
    public void onSend(GiftInfoModel gift) {
        hideGiftDialog();
    }

    @Override
    public void onReset() {
        if (pendingGifts.isEmpty()) {
            return;
        }

        final GiftPlayModel first = pendingGifts.get(0);

        int count = first.count * pendingGifts.size();
        first.count = count;
        // The batch's costs are captured for the callback and zeroed, so taps after this point
        // start a new batch total.
        final int goldCost = queuedGoldCost;
        final int silverCost = queuedSilverCost;
        queuedGoldCost = 0;
        queuedSilverCost = 0;

        if (isAllSeatGuestsMode()) {
            first.mAllSeatGuestcount = count * seatGuestMultiplier;
        }

        // A fresh UUID is sent with each merged batch.
        String uuid = randomUuid();

        String owner = getRequestId();

        ResponseCallback<SendGiftResponse> callback = new ResponseCallback<SendGiftResponse>() {

            @Override
            public void onError(int code, String msg) {
                sendingInProgress = false;

                int errorCode = 2;
                // For paid gifts this batch's gold goes back to the bagId slot and its silver to
                // bagType. Free and backpack gifts are reloaded from the server instead.
                if (!first.gift.isFreeGift() && first.gift.getSend_type() != 2) {
                    GiftBackpackCache.INSTANCE.setBagId(GiftBackpackCache.INSTANCE.getBagId() + goldCost);
                    GiftBackpackCache.INSTANCE.setBagType(GiftBackpackCache.INSTANCE.getBagType() + silverCost);
                    if (null != giftDialog) {
                        giftDialog.showBalance(GiftBackpackCache.INSTANCE.getBagId(),
                                GiftBackpackCache.INSTANCE.getBagType());
                        giftDialog.refreshPresenter();
                    }

                } else {
                    // Free and backpack gifts were deducted locally, so the server's counts are
                    // reloaded instead of a refund.
                    cancelBackpackRequest();
                    fetchGiftBackpack();
                }

                showSendError(code, msg);

                GiftSelectorView view = getGiftSelectorView();
                // Maps server codes to the subclass's result codes: 11001→7, 11002→8, 10900→2,
                // 10901→5, 10902→6, and any other code→3. 11001 and 11002 also reset the selector
                // panels.
                switch (code) {
                    case 11001:
                        errorCode = 7;
                        if (null != view) {
                            view.resetPanels();
                        }
                        break;
                    case 11002:
                        errorCode = 8;
                        if (null != view) {
                            view.resetPanels();
                        }
                        break;
                    case 10900:
                        errorCode = 2;
                        break;
                    case 10901:
                        errorCode = 5;
                        break;
                    case 10902:
                        errorCode = 6;
                        break;
                    default:
                        errorCode = 3;
                        break;
                }

                // The merged count is reported together with "code:msg" as the message.
                onGiftSendResult(first.gift.gift_id, count, errorCode, code + ":" + msg);

                if (null != listener) {
                    listener.onGiftSendError(first.gift.gift_id, code, msg);
                }
            }

            @Override
            public void onSuccess(SendGiftResponse sendGiftResponse) {
                sendingInProgress = false;

                // The new balances are kept as the confirmed diamond and coin counts.
                if (!first.gift.isFreeGift() && first.gift.getSend_type() != 2) {
                    GiftBackpackCache.INSTANCE.setDiamondCount(GiftBackpackCache.INSTANCE.getBagId());
                    GiftBackpackCache.INSTANCE.setCoinCount(GiftBackpackCache.INSTANCE.getBagType());
                    if (null != giftDialog) {
                        giftDialog.showBalance(GiftBackpackCache.INSTANCE.getBagId(),
                                GiftBackpackCache.INSTANCE.getBagType());
                    }

                } else if (first.gift.isFreeGift() && first.gift.getSend_type() != 2) {
                    for (GiftInfoModel model : GiftManager.gifts) {
                        if (model.gift_id == first.gift.gift_id) {
                            model.gift_num = first.gift.gift_num;
                            break;
                        }
                    }
                }

                if (null != listener) {
                    listener.onGiftSendSuccess();
                }

                // Announces the send through the cache manager's event stream after the listener
                // has been told.
                CacheManager.getInstance().emit(new GiftSentEvent());

                onGiftSendResult(first.gift.gift_id, count,
                        1,
                        "success");
            }
        };
        // In ktv_chat rooms the merged batch is played here, because canPlay skipped full-screen
        // gifts, when a player is set.
        if ("ktv_chat".equals(getRoomType()) && null != giftPlayer) {
            LogUtils.warn(TAG, "multi chat send path anim");
            this.giftPlayer.playGift(first);
        }
        LiveResponseCallback<SendGiftResponse> liveResponseCallback = new LiveResponseCallback<>(callback);
        // As with lucky boxes, the last argument is first.singingId only when hasSingingId is
        // true, otherwise 0.
        long singingId = hasSingingId() ? first.singingId : 0;

        GiftRepository.INSTANCE.sendGift2(first.toUserId, first.gift.gift_id, first.workId, count, uuid, owner, getSourceType(), getRoomType(),
                first.toSubUserId, first.singingId, first.gift.getSend_type(), first.gift.getIds(), getExtraInfo(), getBatchId(), first.gift.getGiftPrice(), singingId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(liveResponseCallback);
        addDisposable(liveResponseCallback.getDisposable());

        // The queue is cleared once the request is issued; the callback keeps its own reference to
        // the first model.
        pendingGifts.clear();

        sendingInProgress = true;
    }

    /**
     * Replaces the server message with a local string per code; 2018 and 11002 keep the server
     * text. 11001 opens the VIP prompt and shows no error dialog.
     */
    private void showSendError(int code, String msg) {
        switch (code) {
            case 10901: {
                msg = ResourceUtils.getString3(R.string.gift_send_limit_myself_tip);
                break;
            }
            case 10902: {
                msg = ResourceUtils.getString3(R.string.gift_send_limit_over_amount_tip);
                break;
            }
            case 10900: {
                msg = ResourceUtils.getString3(R.string.not_enough_coins_please_recharge);
                break;
            }
            case 10800: {
                msg = ResourceUtils.getString3(R.string.live_not_enough_silvers);
                break;
            }
            case 2018:
                break;
            case 11001:
                getUsers();
                return;
            case 11002:
                break;
            default: {
                msg = ResourceUtils.getString3(R.string.gift_tips_gift_send_failed);
            }
        }

        final String error = msg;

        // Posted to the main thread, since the dialog must be created there.
        AndroidSchedulers.mainThread().scheduleDirect(() -> showErrorDialog(error));
    }

    private static void closeDialogOnClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }

    /**
     * Shown only while the activity is still active.
     */
    private void showErrorDialog(String msg) {
        Dialog dialog = DialogUtilsKt.createMessageDialog(activity, null, msg,
                ResourceUtils.getString3(R.string.OK),
                BaseGiftSender::closeDialogOnClick);
        if (null != dialog && ActivityUtils.isActive(activity)) {
            dialog.show();
        }
    }

    @Override
    public void onShow() {
        openRechargePage();
    }

    @Override
    public void onPlayEnd(GiftPlayModel model) {
        if (null != activity
                && 0 == getSourceType()) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, SmLinks.profileInfo(model.fromUser.userID));
        }
    }

    @Override
    public void onPlayStart(GiftPlayModel model) {
        new RxLoginHelper(activity)
                .requestLogin(true, null).subscribe(
                aBoolean -> onLoginCheckedForSend(model, aBoolean)
        );

    }

    private void onLoginCheckedForSend(GiftPlayModel model, Boolean success) throws Exception {
        if (success) {
            ensureLoginThenShowDialog();
            GiftSelectorView view = getGiftSelectorView();
            if (null != view) {
                view.onGiftUpdated(model.gift);
            }
        }

    }

    private String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Results used in this class: 1 success, 2 insufficient balance, 3, 5, 6, 7 and 8 for the send
     * errors mapped in onReset.
     */
    protected abstract void onGiftSendResult(int sendGiftId, int count, int result, String message);

    /**
     * Receives a one-unit model whose luckyBoxInfo holds the box id, source type and rebate.
     */
    protected abstract void sendLuckyBox(GiftPlayModel model);

    private void fillBatchInfo(GiftPlayModel model) {
        model.isAllSeatGuests = isAllSeatGuestsMode();
        model.batchId = getBatchId();
    }

    /**
     * Requires both a non-empty batch id and the flag; with the empty default getBatchId this is
     * never true.
     */
    private boolean isAllSeatGuestsMode() {
        return !TextUtils.isEmpty(getBatchId()) && inAllSeatMode;
    }

    /**
     * Maps source type 1 to recharge source 4, 2 to 5 and anything else to 1.
     */
    private void openRechargePage() {
        if (null != activity) {
            int source = getSourceType();
            int rechargeSource = 1;
            if (source == 1) {
                rechargeSource = 4;
            } else if (source == 2) {
                rechargeSource = 5;
            }
            AppRouter.jumpToDiamonds(activity, rechargeSource);
        }
    }

    /**
     * Errors are ignored. On success the response is written to the cache and to the selector view
     * if one exists.
     */
    private void fetchGiftBackpack() {
        ResponseCallback<GiftBackpackResponse> callback =
                new ResponseCallback<GiftBackpackResponse>() {

                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(GiftBackpackResponse giftBackpackResponse) {
                        GiftBackpackCache.INSTANCE.setBackpack(giftBackpackResponse);
                        GiftSelectorView view = getGiftSelectorView();
                        if (null != view) {
                            view.updateBackpack(giftBackpackResponse);
                            view.onBackpackLoaded(giftBackpackResponse);
                        }


                    }
                };
        LiveResponseCallback<GiftBackpackResponse> responseCallback = new LiveResponseCallback<>(callback);
        HttpClient.INSTANCE.getAPI3().getGiftRemaining()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(responseCallback);
        // Remembered so that a later cancelBackpackRequest can stop this request.
        backpackDisposable = responseCallback.getDisposable();
        addDisposable(backpackDisposable);
    }

    /**
     * Also drops every queued handler callback, not only the backpack work.
     */
    private void cancelBackpackRequest() {
        if (null != backpackDisposable && !backpackDisposable.isDisposed()) {
            backpackDisposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the recharge config for scene 8. The plain fallback dialog appears when that config is
     * missing or RechargeDialogManager reports its show limit reached; the debug toast appears
     * only on the main thread with development mode on.
     */
    private void showInsufficientGoldDialog() {
        // 展示充值弹窗
        RechargeDialogConfig rechargeDialogConfig = getRechargeDialogConfig(8);
        if (null != rechargeDialogConfig
                && !RechargeDialogManager.INSTANCE.isShowLimitReached(rechargeDialogConfig)) {
            rechargeDialog = RechargeDialogManager.INSTANCE.showRechargeDialog2(activity, rechargeDialogConfig,
                    8);
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()
                    && AppPreferences2.INSTANCE.getDevelopmentEnable2()) {
                ToastUtils.show("礼物充值弹窗配置为空，展示默认金币不足弹窗");
            }

            showRechargeFallbackDialog();
        }
    }

    /**
     * Skipped while the activity is finishing; the recharge button opens the same page as onShow.
     */
    private void showRechargeFallbackDialog() {
        if (!ActivityUtils.isFinishing(activity)) {
            androidx.appcompat.app.AlertDialog dialog = DialogUtilsKt.createTwoButtonDialog(activity, "",
                    ResourceUtils.getString3(R.string.not_enough_coins_please_recharge),
                    ResourceUtils.getString3(R.string.stgift_button_recharge),
                    this::onRechargeClick,
                    ResourceUtils.getString3(R.string.cancle),
                    BaseGiftSender::ignoreCancelClick);

            if (null != dialog) {
                dialog.show();
            }
        }
    }

    private void onRechargeClick(DialogInterface dialog, int which) {
        openRechargePage();
    }

    private static void ignoreCancelClick(DialogInterface dialog, int which) {

    }

    /**
     * Scene used by onRefresh and combined into the recharge config request; 0 here.
     */
    protected int getRechargeSource() {
        return 0;
    }

    /**
     * vocal_prepare and vocal_challenge rooms get a single OK button; other rooms also offer a
     * link to platform tasks.
     */
    private void showInsufficientSilverDialog() {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        androidx.appcompat.app.AlertDialog dialog;
        if (TextUtils.equals(getRoomType(), "vocal_prepare") || TextUtils.equals(getRoomType(), "vocal_challenge")) {
            dialog = DialogUtilsKt.createMessageDialog(activity, "",
                    ResourceUtils.getString3(R.string.live_not_enough_silvers),
                    ResourceUtils.getString3(R.string.OK),
                    BaseGiftSender::ignoreDismissClick);
        } else {
            dialog = DialogUtilsKt.createTwoButtonDialog(activity, "",
                    ResourceUtils.getString3(R.string.live_not_enough_silvers),
                    ResourceUtils.getString3(R.string.stgift_button_finish_task),
                    this::openPlatformTasks,
                    ResourceUtils.getString3(R.string.cancle),
                    BaseGiftSender::ignoreNeutralClick);
        }
        if (null != dialog) {
            dialog.show();
        }
    }

    private static void ignoreNeutralClick(DialogInterface dialog, int which) {

    }

    private static void ignoreDismissClick(DialogInterface dialog, int which) {

    }

    private void openPlatformTasks(DialogInterface dialog, int which) {
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, "sm://platformtasks");
    }

    /**
     * The composite is created lazily on the first tracked request.
     */
    protected void addDisposable(Disposable disposable) {
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * The composite is not recreated afterwards, and an RxJava CompositeDisposable that is
     * disposed disposes anything added to it later at once.
     */
    public void disposeAll() {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onHide() {
        NobleUserModel nobleUserModel = UserManager.INSTANCE.getCurrentUser().nobleUserModel;
        if (!TextUtils.isEmpty(nobleUserModel.nobleUrl)) {
            String url = nobleUserModel.nobleUrl.replace("XXXXXX", getWorkId());
            url = url.replace("YYYYYY", String.valueOf(getSourceType()));
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, url);
        }
    }

    /**
     * Same placeholder substitution as onHide. Any exception, including a null content, is
     * only printed.
     */
    @Override
    public void onMessage(String content) {
        try {
            content = content.replace("XXXXXX", getWorkId());
            content = content.replace("YYYYYY", String.valueOf(getSourceType()));
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True only while a player exists and reports a large animation playing.
     */
    public boolean isAnimPlaying() {
        return null != giftPlayer && giftPlayer.isBigPlaying();
    }

    public void pausePlayer() {
        if (null != giftPlayer) {
            giftPlayer.pauseHistory();
        }
    }

    public void clearPlayer() {
        if (null != giftPlayer) {
            giftPlayer.cancelBigPlay();
        }
    }

    /**
     * Clears the old config before fetching, so a failed fetch leaves none. The scene is
     * getRechargeSource() OR 8, e.g. 0 gives 8 and 4 gives 12.
     */
    private void fetchRechargeConfig() {
        rechargeConfigResponse = null;

        ApiObserver<GetRechargeConfigResponse> apiObserver = new ApiObserver<GetRechargeConfigResponse>() {
            @Override
            public void onSuccess(GetRechargeConfigResponse response) {
                rechargeConfigResponse = response;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void showError(int code, String errorMessage) {

            }

            @Override
            public void onDestroy2() {

            }

        };
        HttpClient.INSTANCE.getAPI3().getRechargeDialog(getRechargeSource() | 8)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(apiObserver);
        addDisposable(apiObserver.getDisposable());
    }

    /**
     * Returns null while no config has loaded.
     */
    private RechargeDialogConfig getRechargeDialogConfig(int scene) {
        return rechargeConfigResponse == null ? null : rechargeConfigResponse.getRechargeDialogConfig(scene);
    }

    public void setRechargeCallback(RechargeCallback callback) {
        this.rechargeCallback = callback;
    }

    @Override
    public void onUserSelect(BaseUserModel userModel) {

    }

    @Override
    public void onUserChanged(BaseUserModel userModel) {

    }

    /**
     * Null before the panel is created or after release.
     */
    public GiftSelectorView getGiftSelectorView() {
        if (null != giftDialog) {
            return giftDialog.getGiftSelectorView();
        }
        return null;
    }

    /**
     * False here, so sends pass 0 as the final singing id.
     */
    protected boolean hasSingingId() {
        return false;
    }

    @Override
    public boolean canSend(GiftInfoModel gift) {
        return true;
    }

    /**
     * Empty here, which keeps isAllSeatGuestsMode false.
     */
    public String getBatchId() {
        return "";
    }

    public String getExtraInfo() {
        return "";
    }

    public String getRequestId() {
        return "";
    }

    @Override
    public void bindSelectorView(GiftSelectorView view) {
    }

    /**
     * Told about each merged send's outcome; release sets it to null.
     */
    public interface GiftSendListener {
        void onGiftSendError(int id, int code, String error);

        void onGiftSendSuccess();
    }


    /**
     * Receives the recharge dialog config when onRefresh finds one.
     */
    public interface RechargeCallback {
        void onRechargeConfig(RechargeDialogConfig rechargeDialogConfig);
    }

    /**
     * Only family-privilege animations are handled, and extraInfo must not be null for them. The
     * icon is loaded as a 150×150 center-cropped bitmap with 75 dp corners through the application
     * context; on load it is stored in extraInfo, attached to the model, and the gift is played if
     * a player still exists.
     */
    public void loadFamilyPrivilegeIcon(final GiftPlayModel model, final SvgaAnimExtraInfo extraInfo) {
        if (null == model || null == model.gift) {
            return;
        }
        if (model.isFamilyPrivilegeAnim()) {

            String iconUrl = extraInfo.iconUrl;
            GlideSdk.getRequestManager(App.INSTANCE)
                    .asBitmap()
                    .load(iconUrl)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(DimenUtils.dpToPx(75.0f))
                    )
                    .override(150, 150)
                    .into((new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            extraInfo.icon = resource;
                            model.svgaAnimExtraInfo = extraInfo;

                            if (giftPlayer != null) {

                                giftPlayer.playRealtimeGift(model);
                            }
                        }
                    }));
        }
    }
}
