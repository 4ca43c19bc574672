/*
 * Keeps a list of recommended live rooms up to date and lets the viewer jump to one of them.
 * bindView shows the cached LiveCache list at once and schedules the first network load 4 s later.
 * A main-looper handler then runs the load, result and popup-dismiss steps. It reschedules 60 s
 * after each delivered result and 45 s after a request error. A non-empty result may open a popup
 * once, which closes after 2 s unless the page is disabled or blocked first. List taps and
 * LiveRoomRecommendClickEvent events both go through enterRoom, which reports the exit, releases
 * the host, and then either switches the room model or sends code 17.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveDataBean;
import com.lorrenia.livelib.cache.LiveCache;
import com.lorrenia.livelib.event.EmptyHolder;
import com.lorrenia.livelib.event.LiveRoomRecommendClickEvent;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.livelib.room.dialog.LiveRecommendPopup;
import com.lorrenia.livelib.room.holder2.LiveRoomGateway;
import com.lorrenia.livelib.room.holder2.RoomTaskHolder;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.sdk.LiveCallModel;
import com.lorrenia.livelib.room.view.RecommendRoomView;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.List;

import io.reactivex.functions.Consumer;

public class RecommendHelper extends LiveRoomPage implements RecommendRoomView.RecommendListener {
    private static final String TAG = RecommendHelper.class.getSimpleName();

    /**
     * Handler codes: reload starts a network load, data applies the last stored response on the
     * main thread, and dismiss closes the popup.
     */
    private final int MSG_RELOAD = 1;
    private final int MSG_DATA = 2;
    private final int MSG_DISMISS = 3;
    /**
     * Created in the constructor on the main looper and set to null in release2. scheduleRefresh,
     * showRecommend and the network success callback check for null, so those paths stop after
     * release.
     */
    private Handler handler = null;

    /**
     * Cleared the first time the popup is opened and never set back in this class, so the
     * automatic popup appears at most once per helper.
     */
    private boolean canAutoShow = true;
    /**
     * Cleared by dismissRecommend and restored only through setEnabled; while false, showRecommend
     * returns at once.
     */
    private boolean enabled = true;
    /**
     * Set by codes 3005 and 4001 in handleMessage2, and nothing in this class clears it.
     */
    private boolean blocked = false;

    private RecommendRoomView roomView;
    private View anchorView;
    private LiveRecommendPopup recommendDialog;
    /**
     * Last successful response, written by the network callback and read when MSG_DATA is handled.
     */
    private LiveDataBean liveData;

    public RecommendHelper(Activity activity, LiveRoomInfoProvider host) {
        super(activity, host);
        // The popup is anchored to the room's root frame.
        anchorView = activity.findViewById(R.id.fram_room_root);
        recommendDialog = new LiveRecommendPopup(activity);

        initHandler();
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Relies on rootView being a RecommendRoomView. The loading state stays until cached or
        // fetched items replace it.
        roomView = (RecommendRoomView) rootView;
        roomView.setListener(this);
        roomView.showLoading();

        subscribeEvents();

        // A non-empty cached list is shown immediately, while the 4000 ms delay defers the first
        // network request.
        refreshLocalLives();
        scheduleRefresh(4000);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Closes the popup directly, without waiting for the scheduled dismiss message.
        if (recommendDialog != null) {
            recommendDialog.dismiss();
        }
    }

    @Override
    public void release2() {
        super.release2();

        if (handler != null) {
            // Passing null removes every pending reload, data and dismiss message before the
            // handler is dropped, so none of them runs against the released views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        roomView.release();
        roomView = null;
        recommendDialog = null;
    }

    @Override
    public void onModelSelected(LiveModel model) {
        // Items picked in the list take the same path as the click events received in
        // onRoomUpdate.
        enterRoom(model);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RELOAD:
                        // false keeps the current content visible during timed reloads instead of
                        // switching back to the loading view.
                        loadLives(false);
                        break;

                    case MSG_DATA:
                        // 当前Act不可用, 不更新数据, 只刷新下一次数据
                        if (activity != null) {
                            // Only a response with dm_error 0 and non-null data is applied, but
                            // the next reload is scheduled either way. For example, dm_error 1
                            // leaves the list untouched and reloads in 60 000 ms.
                            if (liveData != null && liveData.dm_error == 0 && liveData.data != null) {
                                // 没有直播间
                                if (liveData.data.lives.size() == 0) {
                                    // With an empty lives list the error state is shown, and
                                    // showRecommend below returns without opening the popup.
                                    if (roomView != null) {
                                        roomView.showError();
                                    }
                                } else {
                                    if (roomView != null) {
                                        roomView.adapter.setItems(liveData.data.lives);
                                        roomView.showContent();
                                    }

                                    // The non-empty list is stored in LiveCache so that
                                    // refreshLocalLives can show it on the next bindView; code
                                    // 7001 is then broadcast.
                                    LiveCache.liveModels = liveData.data.lives;
                                    sendLiveMessage(7001);
                                }
                                showRecommend(liveData.data.lives);
                            }
                        }

                        // schedule next refresh
                        scheduleRefresh(60000);
                        break;

                    case MSG_DISMISS:
                        // Only a popup that is still showing is closed, so a late dismiss after
                        // onHidden or a manual close does nothing.
                        if (recommendDialog != null && recommendDialog.isShowing()) {
                            recommendDialog.dismiss();
                        }
                        break;
                }
            }
        };
    }

    private void showRecommend(List<LiveModel> liveModels) {
        // canAutoShow is cleared only after all these guards pass, so a refused attempt does not
        // use up the single automatic show.
        if (!enabled || blocked) {
            return;
        }

        if (ActivityUtils.isFinishing(activity)) {
            return;
        }

        if (!canAutoShow) {
            return;
        }

        if (liveModels == null || liveModels.isEmpty()) {
            return;
        }

        if (handler == null) {
            return;
        }
        canAutoShow = false;

        if (recommendDialog != null) {
            recommendDialog.setLiveList(liveModels);
            recommendDialog.toggle(anchorView);
        }

        // The popup closes automatically 2000 ms after opening.
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
    }

    /**
     * Also blocks future automatic popups. The delayed dismiss is replaced by an immediate one, so
     * the popup closes on the next handler turn instead of up to 2 s later. When no popup is
     * showing, only the flag changes.
     */
    public void dismissRecommend() {
        enabled = false;
        if (recommendDialog != null && recommendDialog.isShowing()) {
            if (handler != null) {
                handler.removeMessages(MSG_DISMISS);
                handler.sendEmptyMessage(MSG_DISMISS);
            }
        }
    }

    private void refreshLocalLives() {
        if (roomView == null) {
            return;
        }

        // Static cache filled by the MSG_DATA step; a null or empty list leaves the loading view
        // in place.
        List<LiveModel> liveModels = LiveCache.liveModels;
        if (liveModels != null && !liveModels.isEmpty()) {
            roomView.adapter.setItems(liveModels);
            roomView.showContent();
        }
    }

    private void scheduleRefresh(long delay) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }

        if (handler != null) {
            // Removing any pending reload first keeps at most one queued, and the latest call's
            // delay wins. For example, if a 60 000 ms reload is pending and an error then asks for
            // 45 000 ms, only the 45 000 ms reload remains.
            handler.removeMessages(MSG_RELOAD);
            handler.sendEmptyMessageDelayed(MSG_RELOAD, delay);
        }
    }

    /**
     * The result is handed to the handler through MSG_DATA, while request errors and onDestroy2
     * retry after 45 000 ms. showLoading true switches the view to its loading animation right
     * after the request is started.
     */
    public void loadLives(final boolean showLoading) {
        // request data
        ApiObserver<LiveDataBean> observer = new ApiObserver<LiveDataBean>() {
            @Override
            public void onSuccess(LiveDataBean liveDataBean) {
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.debug(TAG, "LiveDataBean=" + JsonUtils.toJson(liveDataBean));
                }

                // A response arriving while the activity is finishing, or after release, is
                // dropped, and this path schedules no further reload.
                if (ActivityUtils.isFinishing(activity)) {
                    return;
                }

                if (handler == null) {
                    return;
                }
                // Stored in a field and applied by MSG_DATA, so that view updates happen on the
                // main looper.
                liveData = liveDataBean;
                handler.sendEmptyMessage(MSG_DATA);
            }

            @Override
            public void showError(int code, String errorMessage) {
                LogUtils.debug(TAG, "code=" + code + "; message=" + errorMessage);
                scheduleRefresh(45000);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onDestroy2() {
                LogUtils.debug(TAG, "onNetError");
                scheduleRefresh(45000);
            }
        };
        LiveApiRepository.INSTANCE.fetchLiveData().subscribe(observer);
        addDisposable(observer.getDisposable());

        // 显示动画
        if (showLoading && roomView != null) {
            roomView.showLoading();
        }
    }

    private void subscribeEvents() {
        // Room clicks emitted elsewhere through CacheManager arrive here and end in enterRoom; the
        // subscription is registered through addDisposable.
        addDisposable(CacheManager.getInstance().observe(LiveRoomRecommendClickEvent.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe((Consumer<LiveRoomRecommendClickEvent>) this::onRoomUpdate));
    }

    private void onRoomUpdate(LiveRoomRecommendClickEvent event) throws Exception {
        enterRoom(event.getModel());
    }

    @Override
    public void handleMessage2(Message message) {
        switch (message.what) {
            // Codes 3005 and 4001 block the popup for the rest of this helper's life, while 4002
            // closes it and disables further automatic shows.
            case 3005:
            case 4001:
                blocked = true;
                break;

            case 4002:
                dismissRecommend();
                break;
        }
    }

    public void enterRoom(LiveModel model) {
        // A model without a creator is ignored completely: no reports, no stage call and no host
        // release.
        if (model == null || model.creator == null) {
            return;
        }

        // 监控: 退出当前直播间
        LiveLogReporter.INSTANCE.reportWatchResult(getLiveModel(), getSource(), 3);

        // 发送消息取消金米连麦, 用于主持及可能到台的观众
        if (LiveRoomState.INSTANCE.isOnStage() || LiveRoomState.INSTANCE.isGuestOnStage()) {
            // A subtype 16 call from the current user to the host, sent only when RoomTaskHolder
            // has a gateway task.
            LiveCallModel lcm = new LiveCallModel.Builder().setSubtype(16).setToUid(String.valueOf(getHostId())).setFromUid(UserManager.INSTANCE.getCurrentUserId()).build();

            LiveRoomGateway task = RoomTaskHolder.INSTANCE.getTask();
            if (task != null) {
                task.sendCall(lcm);
            }
        }

        // 释放之前的Controller
        LiveRoomInfoProvider host = getHost();
        if (host != null) {
            // The host is released before the room comparison, so this also happens when the same
            // room is picked again.
            host.release();
        }

        // Example: with a current live_id of 10 and a chosen live_id of 11, the model is replaced,
        // enter time 6 is recorded, codes 18 and 7 are sent and an EmptyHolder is emitted.
        // Choosing 10 again, or having no current model, sends only code 17.
        if (getLiveModel() != null && getLiveModel().live_id != model.live_id) {
            LiveLogReporter.INSTANCE.reportWatchStats();
            // 更新Model
            setLiveModel(model);
            if (hasLiveModel()) {
                // 监控: 进入直播间成功
                getLiveModel().resetLiveStaticData();
                getLiveModel().recordEnterRoomTime(6);
            }

            // The tracked ids come from LiveRoomState, not from the model passed in.
            LiveActionTracker.INSTANCE.track(UserPreferences.INSTANCE.getCurrentUserId(), "liveId=" + LiveRoomState.INSTANCE.getLiveId() + "&broadcastId=" + LiveRoomState.INSTANCE.getCreatorUid());

            sendLiveMessage(18, model);
            sendLiveMessage(7, model);
            CacheManager.getInstance().emit(new EmptyHolder());
        } else {
            sendLiveMessage(17);
        }
        // After any room change or reselection, the popup is closed on the next handler turn.
        handler.sendEmptyMessage(MSG_DISMISS);
    }

    /**
     * Unlike enterRoom, this switches unconditionally: there is no null or same-room check and no
     * stage call, and it records enter time 5. Watch stats are reported before the exit result
     * rather than after the host release.
     */
    public void switchRoom(LiveModel model) {
        // 监控: 当前直播间送币数
        LiveLogReporter.INSTANCE.reportWatchStats();
        // 监控: 退出当前直播间
        LiveLogReporter.INSTANCE.reportWatchResult(getLiveModel(), getSource(), 3);

        // 释放之前的Controller
        LiveRoomInfoProvider host = getHost();
        if (host != null) {
            host.release();
        }
        // 更新Model
        setLiveModel(model);
        if (hasLiveModel()) {
            // 监控: 进入直播间成功
            getLiveModel().resetLiveStaticData();
            getLiveModel().recordEnterRoomTime(5);
        }

        LiveActionTracker.INSTANCE.track(UserPreferences.INSTANCE.getCurrentUserId(), "liveId=" + LiveRoomState.INSTANCE.getLiveId() + "&broadcastId=" + LiveRoomState.INSTANCE.getCreatorUid());

        sendLiveMessage(18, model);
        sendLiveMessage(7, model);
        CacheManager.getInstance().emit(new EmptyHolder());
    }
}
