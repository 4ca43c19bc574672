/*
 * Drives the room's guardian ("angel") corner. It fetches the room's guardian record, stores it in
 * the shared LiveRoomState singleton, republishes a summary onto the LiveModel through
 * CacheManager, loads the first angel's avatar and times that angel's expiry. setRootView must run
 * first, because it binds the views that later handlers and release2 use. handleMessage2 turns
 * room messages into guardian refreshes, dialog dismissal and horse display through a
 * HorseAnimController, which exists only after setUserHorseView. Outside live mode it also chains
 * two GuardianGuide countdowns, 12 then 5, to show and then hide a guide bubble, and reports the
 * user's cached horse to the gateway at most once.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.cache.GuardianGuide;
import com.lorrenia.livelib.event.LiveModelSeat;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.dialog.GuardianDialog;
import com.lorrenia.livelib.room.holder2.RoomTaskHolder;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.quasato.general.bean.UserHorseBean;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.general.network.ApiProvider;
import com.lorrenia.quasato.live.model.LiveHallGuardianBean;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.online.bean.GuardianBean;
import com.lorrenia.quasato.online.roomsong.HorseAnimController;
import com.lorrenia.quasato.online.smgateway.GatewayState;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayClient;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.view.UserHorseView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GuardianGuidePresenter extends LiveRoomPage implements View.OnClickListener {
    private static final String LOG_TAG = GuardianGuidePresenter.class.getSimpleName();
    private ImageView avatarView = null;
    private View avatarLayout = null;
    private View guardGuideView;
    private GuardianDialog guardianDialog;
    private UserHorseView userHorseView;
    private HorseAnimController userHorseController;
    /**
     * Becomes true once reportUserHorse passes its user and time checks, even if no gateway client
     * was available, so the report is tried only once per presenter.
     */
    private boolean horseReported = false;
    /**
     * Each subscription is captured in its subscriber's onSubscribe so it can be cancelled from
     * openGuardianDialog and release2.
     */
    private org.reactivestreams.Subscription hornSubscription = null;
    private org.reactivestreams.Subscription guideSubscription = null;
    /**
     * In the shown code this holds only the guardian expiry timer; it is cleared before each new
     * timer is added and again on release.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public GuardianGuidePresenter(Activity activity, LiveRoomInfoProvider roomInfoProvider) {
        super(activity, roomInfoProvider);
    }

    /**
     * State is written before publishing because publishGuardian reads the guardian back from
     * LiveRoomState rather than taking the argument.
     */
    private void storeGuardian(GuardianBean guardianBean) {
        LiveRoomState.instance.setAngelGuardian(guardianBean);
        publishGuardian();
    }


    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // Views are bound before fetchGuardian, because its response path loads the avatar into
        // avatarView.
        initViews();
        fetchGuardian();
        if (!isLive()) {
            startHornTimer();
        }
    }


    @Override

    public void release2() {
        super.release2();
        if (guardianDialog != null && guardianDialog.isDialogShowing()) {
            guardianDialog.dismissDialog2();
        }
        if (userHorseController != null) {
            userHorseController.release();
            userHorseController = null;
        }
        // These views are dereferenced without null checks, so release2 relies on setRootView
        // having bound them first.
        avatarView.setOnClickListener(null);
        guardGuideView.setOnClickListener(null);
        if (guideSubscription != null) {
            guideSubscription.cancel();
        }
        if (hornSubscription != null) {
            hornSubscription.cancel();
        }
        disposables.clear();
    }

    public void setUserHorseView(UserHorseView userHorseView) {
        this.userHorseView = userHorseView;
        // The controller is built only on the first call. Later calls replace the field, but the
        // controller keeps the view it was first given.
        if (this.userHorseController == null) {
            this.userHorseController = new HorseAnimController();
            this.userHorseController.setHorseView(this.userHorseView);
        }
    }

    private void initViews() {
        avatarView = (ImageView) findRootViewById(R.id.iv_guard_avatar);
        avatarLayout = findRootViewById(R.id.guard_avatar_lay);
        guardGuideView = findRootViewById(R.id.lyt_guard_guide);
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setOnClickListener(this);
        // Both views share this presenter as their listener, and onClick opens the dialog for
        // either id.
        guardGuideView.setOnClickListener(this);
    }

    private void fetchGuardian() {
        LiveModel liveModel = getLiveModel();
        // With no LiveModel there is no room id, so nothing is fetched and the avatar keeps its
        // current image.
        if (liveModel == null) return;
        ApiObserver<GuardianBean> handler = new ApiObserver<GuardianBean>() {
            @Override
            public void onSuccess(GuardianBean guardianBean) {
                handleGuardianResponse(guardianBean);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onDestroy2() {
            }

            public void handleGuardianResponse(GuardianBean guardianBean) {
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.warn("live_guard", "onSuccess GuardianBean->" + JsonUtils.toJson(guardianBean));
                }
                showGuardian(guardianBean);
            }

            @Override
            public void showError(int errorCode, String message) {
                LogUtils.warn("live_guard", message);
            }
        };
        LiveApiRepository.INSTANCE
                .fetchRoomGuardians(liveModel.roomId, handler);
        // The request's disposable is handed to the base class through addDisposable, separate
        // from the local expiry disposables.
        addDisposable(handler.getDisposable());
    }

    private void showGuardian(GuardianBean guardianBean) {
        // A null bean is ignored, so stored state and the avatar stay as they were.
        if (guardianBean == null) {
            return;
        }
        storeGuardian(guardianBean);
        // scheduleGuardianExpiry can call back into showGuardian with angels set to null. For
        // example, an already expired angel makes the inner call store and publish the empty bean,
        // then reach the no-angel branch of the scheduler, which only refreshes the dialog, so the
        // recursion stops after one level.
        scheduleGuardianExpiry();

        // State is stored and published either way. Only the avatar image load depends on the
        // check: as written, it is skipped while isContextActive is true for the activity.
        if (ActivityUtils.isContextActive(activity)) return;

        if (guardianBean.angels != null && guardianBean.angels.length > 0) {

            // The first angel's avatar URL is stored as the session id, and the image load below
            // reads it back from that state.
            LiveRoomState.instance.setSessionId(guardianBean.angels[0].avatar);

            GlideSdk.with(activity)
                    .load(LiveRoomState.instance.getSessionId())
                    .into(avatarView);
        } else {

            // The cast picks the String overload of setSessionId so that null is accepted.
            LiveRoomState.instance.setSessionId((String)null);

            GlideSdk.with(activity)
                    .load(R.drawable.ktv_guardian_unknown)
                    .dontAnimate()
                    .into(avatarView);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_guard_avatar || viewId == R.id.lyt_guard_guide) {
            openGuardianDialog();
        }
    }

    @Override
    public void handleMessage2(Message message) {
        switch (message.what) {
            case 18:
                clearDisposables();
                break;
            case 2:
                // The message object is cast to a list of UserInfo, and each user is handled on
                // the main thread. If updateUserHorse throws, for example when the current user id
                // is not numeric, the error is logged and the remaining users in that list are
                // skipped.
                io.reactivex.Flowable.fromIterable((List<UserInfo>) message.obj)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(userInfo -> {
                            updateUserHorse(userInfo);
                        }, throwable -> LogUtils.error(LOG_TAG, throwable.getMessage()));
                break;
            case 2007:
                // Outside live mode, the horse is fetched when the room has no angel or when the
                // current user is not the first angel. When the current user is that angel,
                // nothing happens.
                if (!isLive()) {
                    LogUtils.warn(LOG_TAG, "MSG_ROOM_GIFT_USER_HORSE_ENTER_ACTION UserHorseBean : ");
                    GuardianBean guardianBean = LiveRoomState.instance.getAngelGuardian();

                    // 非守护时触发
                    if (guardianBean == null || guardianBean.angels == null || guardianBean.angels.length <= 0) {
                        fetchUserHorse();
                        break;
                    }

                    // 是守护时触发
                    if (!TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), guardianBean.angels[0].userID)) {
                        fetchUserHorse();
                        break;
                    }
                }
                break;
            case 2008:
                do {
                    // Only logs the horse payload in debug builds when the payload and the
                    // controller both exist; nothing is displayed here.
                    if (message.obj == null || userHorseController == null) {
                        break;
                    }
                    if (AppConfig.INSTANCE.isDebug()) {
                        LogUtils.warn(LOG_TAG, "UserHorseBean : " + JsonUtils.toJson(message.obj));
                    }
                } while (false);
                break;
            case 3005:
            case 4001:
            case 4002:
            case 4003:
                // All four message codes close an open guardian dialog and have no other effect.
                dismissDialog();
                break;
            case 98:
                // Code 98 is also what the dialog's onGuardianUpdated sends through
                // sendLiveMessage, so updates from the dialog come back through this branch.
                if (message.obj instanceof GuardianBean) {
                    showGuardian((GuardianBean) message.obj);
                }
                break;
            case 21:
                // The object is cast without a type check. Storing first means showGuardian
                // re-reads the same bean from LiveRoomState, and refreshDialog then pushes it into
                // any dialog that is showing.
                storeGuardian((GuardianBean) message.obj);
                showGuardian(LiveRoomState.instance.getAngelGuardian());
                refreshDialog();
                break;
            case 7:
                if (userHorseController != null) {
                    // Clears any horse animation state before the guardian record is requested
                    // again.
                    userHorseController.reset();
                }
                fetchGuardian();
                break;
        }
    }

    private void updateUserHorse(UserInfo userInfo) throws Exception {
        if (userHorseController == null) return;

        // Angel users get the guardian entry through addGuardianDan, except in live mode when the
        // angel is the current user. Other users get their extraBean horse, but only when
        // extraBean exists, and in live mode never for the current user's own uid.
        do {
            if (LiveRoomState.instance.isAngelUser(userInfo.uid)) {
                if (isLive()) {
                    // Long.valueOf parses the current user id and throws NumberFormatException if
                    // it is not numeric.
                    if (userInfo.uid != Long.valueOf(UserManager.INSTANCE.getCurrentUserId()).longValue()) {
                        userHorseController.addGuardianDan(userInfo);
                    }
                } else {
                    userHorseController.addGuardianDan(userInfo);
                }

                break;
            }

            UserInfoExtraBean userInfoExtraBean = userInfo.extraBean;
            if (isLive()) {
                if (!UserManager.INSTANCE.getCurrentUserId().equalsIgnoreCase(String.valueOf(userInfo.uid))
                        && userInfoExtraBean != null) {
                    userHorseController.showUserHorse(userInfoExtraBean.horse, userInfo);
                }
            } else {
                if (userInfoExtraBean != null) {
                    userHorseController.showUserHorse(userInfoExtraBean.horse, userInfo);
                }
            }
        } while (false);
    }

    private void reportUserHorse() {
        // Runs only while the gateway is active and before any earlier report, and then only if a
        // cached horse JSON exists.
        if (!GatewayState.INSTANCE.isActive() || horseReported) {
            return;
        }
        String horseJson = UserPreferences.INSTANCE.getHorseUserData();
        if (TextUtils.isEmpty(horseJson)) {
            return;
        }
        UserHorseBean userHorseBean = JsonUtils.fromJsonOrNull(horseJson, UserHorseBean.class);

        do {
            // Skips the report when the JSON does not parse, when it belongs to another user, or
            // when start_time or end_time is empty.
            if (userHorseBean == null || userHorseBean.user_horse == null) {
                break;
            }
            if (!userHorseBean.user_horse.user_id.equals(UserManager.INSTANCE.getCurrentUserId())) {
                break;
            }
            if (TextUtils.isEmpty(userHorseBean.user_horse.start_time) || TextUtils.isEmpty(userHorseBean.user_horse.end_time)) {
                break;
            }
            SMGatewayClient client = RoomTaskHolder.INSTANCE.getTaskConfig();
            if (client != null) {
                // Both response callbacks are empty, so the outcome of sendHorse is not observed
                // here.
                client.sendHorse(userHorseBean.user_horse, new ResponseHandler() {
                    @Override
                    public void onResponse(SMGatewayResponse response) {
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }
            horseReported = true;
        } while (false);
    }


    private void openGuardianDialog() {
        // Cancelling both countdowns stops the guide bubble from appearing or hiding later,
        // because the dialog now replaces it.
        if (hornSubscription != null) {
            hornSubscription.cancel();
        }
        if (guideSubscription != null) {
            guideSubscription.cancel();
        }
        guardGuideView.setVisibility(View.GONE);
        // Clearing the flag stops startHornTimer from starting the horn countdown again on a later
        // setRootView.
        GuardianGuide.INSTANCE.setNeedShowPartyGuardianGuide(false);
        guardianDialog = new GuardianDialog(activity, new GuardianDialog.GuardianDialogListener() {
            @Override
            public void onBidSuccess() {
                // A successful bid is only forwarded as room message 20; the guardian state itself
                // changes through onGuardianUpdated.
                sendLiveMessage(20);
            }

            @Override
            public void onGuardianUpdated(GuardianBean guardian) {
                sendLiveMessage(98, guardian);
            }

            @Override
            public void onUserSelected(UserInfo user) {
                sendLiveMessage(4, user);
            }

            @Override
            public void onClosed() {
                // Clearing the field lets refreshDialog and dismissDialog skip a closed dialog.
                guardianDialog = null;
            }
        });
        guardianDialog.show2();
    }

    private void refreshDialog() {
        // Does nothing unless a dialog exists and is showing.
        if (guardianDialog == null || !guardianDialog.isDialogShowing())
            return;
        guardianDialog.setGuardian(LiveRoomState.instance.getAngelGuardian());
    }

    private void startHornTimer() {
        // The horn countdown runs only while GuardianGuide still asks for the party guide to be
        // shown.
        if (GuardianGuide.INSTANCE.isNeedShowPartyGuardianGuide()) {
            startHornCountdown();
        }
    }

    private void setGuideVisible(boolean visibility) {
        if (visibility) {
            int[] location = new int[2];
            avatarLayout.getLocationInWindow(location);
            int leftMargin = location[0];

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guardGuideView.getLayoutParams();
            if (ResourceUtils.isLayoutRtl()) {
                // Centres the guide over the avatar. For example, with an avatar at x 300, a guide
                // width of 200 and an avatar measured width of 80, the margin is (int)(300 - 100)
                // + 40 = 240, or 230 in RTL. This width comes from the layout params, so it must
                // be a fixed pixel size; MATCH_PARENT or WRAP_CONTENT would give -1 or -2.
                lp.setMarginStart((int) (leftMargin - ((double) guardGuideView.getLayoutParams().width) * 0.5) + avatarLayout.getMeasuredWidth() / 2 - 10);
            } else {
                lp.setMarginStart((int) (leftMargin - ((double) guardGuideView.getLayoutParams().width) * 0.5) + avatarLayout.getMeasuredWidth() / 2);
            }

            guardGuideView.setLayoutParams(lp);

            guardGuideView.setVisibility(View.VISIBLE);
            // Showing the guide starts the 5 countdown that hides it again.
            startGuideCountdown();
        } else {
            guardGuideView.setVisibility(View.GONE);
        }
    }

    private void startHornCountdown() {
        org.reactivestreams.Subscriber<Object> hornSubscriber = new org.reactivestreams.Subscriber<Object>() {
            @Override
            public void onComplete() {
                // When the 12 countdown ends, the guide is shown once and the flag is cleared so
                // the guide does not come back.
                setGuideVisible(true);
                GuardianGuide.INSTANCE.setNeedShowPartyGuardianGuide(false);
                hornSubscription.cancel();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onSubscribe(org.reactivestreams.Subscription s) {
                hornSubscription = s;
                if (s != null) {
                    // Requesting Long.MAX_VALUE gives unbounded demand, so the countdown is never
                    // held back by backpressure.
                    s.request(Long.MAX_VALUE);
                }
            }
        };
        GuardianGuide.INSTANCE.startCountdown(12L, hornSubscriber);
    }

    private void startGuideCountdown() {
        org.reactivestreams.Subscriber<Object> subscriber = new org.reactivestreams.Subscriber<Object>() {


            @Override
            public void onComplete() {
                // Hides the guide when the shorter countdown finishes.
                setGuideVisible(false);
                guideSubscription.cancel();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onSubscribe(org.reactivestreams.Subscription s) {
                guideSubscription = s;
                if (s != null) {
                    s.request(Long.MAX_VALUE);
                }
            }
        };
        GuardianGuide.INSTANCE.startCountdown(5L, subscriber);
    }

    private void dismissDialog() {
        if (guardianDialog != null && guardianDialog.isDialogShowing()) {
            guardianDialog.dismissDialog2();
        }
    }


    private void publishGuardian() {
        GuardianBean guardianBean = LiveRoomState.instance.getAngelGuardian();
        if (guardianBean == null) return;
        LiveHallGuardianBean liveHallGuardianBean = new LiveHallGuardianBean();
        // The casts truncate any fractional part. For example, a current value of 12.9 is
        // published as 12.
        liveHallGuardianBean.current = (int)guardianBean.current;
        liveHallGuardianBean.discount = (int)guardianBean.getDiscount();
        liveHallGuardianBean.increment = (int)guardianBean.getIncrement();
        do {
            // Sets angels to null only when the array exists but is empty. When the array itself
            // is null, the new bean's field is left untouched.
            if (guardianBean.angels == null || guardianBean.angels.length > 0) {
                break;
            }
            liveHallGuardianBean.angels = null;
        } while (false);

        do {
            if (guardianBean.angels == null || guardianBean.angels.length <= 0) {
                break;
            }
            // Only the first angel is copied into the published list, and its duration goes
            // through StringUtils.convertDuration.
            GuardianBean.UserBean angel = guardianBean.angels[0];

            liveHallGuardianBean.angels = new ArrayList<>();
            LiveHallGuardianBean.Angles angles = new LiveHallGuardianBean.Angles();
            angles.duration = StringUtils.convertDuration(angel.duration);
            angles.id = angel.userID;
            angles.profile_image = angel.avatar;
            angles.stage_name = angel.stageName;
            angles.verifiedInfo = angel.verifiedInfo;
            angles.is_vip = angel.isVip;
            angles.price = String.valueOf(angel.price);
            liveHallGuardianBean.angels.add(angles);

        } while (false);

        LiveModel liveModel = getLiveModel();
        // Logs "true" when no LiveModel is available, in which case nothing is emitted.
        String s = liveModel == null ? "true" : "false";
        LogUtils.warn(LOG_TAG, s);
        if (liveModel != null) {
            liveModel.guardian = liveHallGuardianBean;
            // Attaching the summary to the LiveModel and emitting a LiveModelSeat lets other
            // CacheManager subscribers see the guardian change.
            CacheManager.getInstance().emit(new LiveModelSeat(liveModel, 2));
        }
    }
    private void scheduleGuardianExpiry() {
        GuardianBean guardianBean = LiveRoomState.instance.getAngelGuardian();
        if (guardianBean != null && guardianBean.angels != null
                && guardianBean.angels.length > 0 && guardianBean.angels[0] != null) {
            GuardianBean.UserBean angel = guardianBean.angels[0];
            long currentMillis = 0;
            try {
                // Expiry is compared against elapsedRealtime, so the result is the remaining time
                // in ms. For example, expires 1000000 with elapsed 940000 gives a 60000 ms timer.
                // If getExpires throws, the value stays 0 and the angel is treated as expired.
                currentMillis = angel.getExpires() - SystemClock.elapsedRealtime();
            } catch (Exception e) {
                LogUtils.error("", e.getMessage());
            }

            // An invalid or already expired angel is removed at once, and its dialog is closed,
            // instead of starting a timer.
            if (!angel.getValid() || currentMillis <= 0) {
                guardianBean.angels = null;
                showGuardian(guardianBean);
                dismissDialog();
                return;
            }

            // clear the angel once its guard time runs out
            disposables.clear();
            disposables.add(io.reactivex.Observable.timer(currentMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((tick) -> {
                        guardianBean.angels = null;
                        showGuardian(guardianBean);
                        dismissDialog();
                    }));
        } else {
            // With no angel there is nothing to time, but an open dialog is still updated with the
            // current state.
            refreshDialog();
        }
    }

    private void fetchUserHorse() {
        ApiObserver<UserHorseBean> observer = new ApiObserver<UserHorseBean>() {
            @Override
            public void onSuccess(UserHorseBean userHorseBean) {
                handleUserHorseResponse(userHorseBean);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onDestroy2() {

            }

            public void handleUserHorseResponse(UserHorseBean horseBean) {
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.warn("live_guard", "UserHorseBean->" + JsonUtils.toJson(horseBean));
                }
                // The response is serialized and cached in UserPreferences, or stored as an empty
                // string when serialization returns null, so that reportUserHorse reads the fresh
                // value.
                String str = JsonUtils.toJson(horseBean);
                if (str != null) {
                    UserPreferences.INSTANCE.setHorseUserData(str);
                } else {
                    UserPreferences.INSTANCE.setHorseUserData("");
                }
                reportUserHorse();
            }

            @Override
            public void showError(int errorCode, String message) {
                LogUtils.warn("live_guard", "code:" + errorCode + "; message:" + message);
            }
        };
        ApiProvider.INSTANCE.getApi3().getUserHorse()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        addDisposable(observer.getDisposable());
    }
}
