/*
 * Drives the room screen's data. On start it fetches the room's extra data, writes it into the
 * shared RoomStateManager and tells the view; then, in onFinish, it requests the user's relation
 * to the room, which feeds the role checks. The constructor also schedules a page-open report
 * after ten seconds and subscribes to login events; a login rejoins the voice channel and reloads
 * the relation. Room and relation are read through RoomStateManager, so other holders of that
 * manager see the same updates. All tracked subscriptions share one CompositeDisposable, which
 * destroy clears after logging the leave.
 */
package com.lorrenia.ktvlib.presenter;

import android.util.Log;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.RoomExtraContract;
import com.lorrenia.ktvlib.event.RoomInfoChangedEvent;
import com.lorrenia.ktvlib.log.LogUploader;
import com.lorrenia.ktvlib.log.PartyRoomLogger;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.party.PartyMultiChatStreamController;
import com.lorrenia.ktvlib.request.BaseResultCallback;
import com.lorrenia.ktvlib.request.KtvRequestException;
import com.lorrenia.ktvlib.room.RoomOpenTracker;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.live.model.response.GetRechargeConfigResponse;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktv.bean.RoomRelationBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.dispatch.CommandDispatcher;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.LoginEvent;

import java.util.concurrent.TimeUnit;

public class RoomPresenter extends CommandDispatcher implements RoomExtraContract.View2, RoomInfoListener {
    private final RoomExtraContract.Presenter view;
    private PartyRoomLogger logger;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private long roomId;
    /**
     * Guards start4 so the extra data loads once per presenter; it can stay false when there is no
     * network.
     */
    private boolean started = false;
    private RoomStateManager roomDataProvider;


    public RoomPresenter(RoomExtraContract.Presenter view, long roomId, RoomStateManager roomDataProvider) {
        this.view = view;
        this.roomDataProvider = roomDataProvider;
        // The logger comes from the state manager's room setting, and destroy logs the leave only
        // when it is non-null.
        this.logger = roomDataProvider.getRoomSetting();
        disposables = new io.reactivex.disposables.CompositeDisposable();

        // The ten-second report is added to disposables, so destroying the presenter before then
        // cancels it.
        scheduleRoomRefresh();
        this.roomId = roomId;
        subscribeLoginEvents();

    }


    private void subscribeLoginEvents() {
        disposables.add(UserManager.instance
                .observeLogin()
                .subscribe(this::onLogin));
    }

    // After a login the voice channel is rejoined and the room relation reloaded
    private void onLogin(LoginEvent e) throws Exception {
        // The channel is left at once and rejoined 1000 ms later on the main thread, while the
        // relation reload starts right away.
        PartyMultiChatStreamController.INSTANCE.leaveRoom(roomId);
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(
                PartyMultiChatStreamController.INSTANCE::joinChannel,
                1000, TimeUnit.MILLISECONDS);
        loadRoomRelation();
    }

    @Override
    public void start4() {
        if (started) {
            return;
        }

        // The media bean in the global room state is cleared before the network check, so it is
        // reset even when loading is refused.
        KtvRoomManager.INSTANCE.getRoomState().setMediaBean(null);
        // started is set only once a network is available, so a later start4 retries.
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            view.showRoomErrorText(App.INSTANCE.getString(R.string.network_error));
            return;
        }
        started = true;
        loadRoomExtra();
    }

    private void scheduleRoomRefresh() {
        disposables.add(io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(RoomPresenter::refreshRoomState, 10, TimeUnit.SECONDS));
    }

    private static void refreshRoomState() {
        RoomOpenTracker.INSTANCE.reportPageOpen();
    }

    @Override
    public void destroy() {
        if (logger != null && roomDataProvider != null) {
            // The leave is logged with the reason initiative before the subscriptions are cleared.
            logger.logLeaveRoom("initiative");
        }
        disposables.clear();

    }


    public RoomRelationBean getRoomRelation() {
        return roomDataProvider.getRoomRelation();
    }

    private RoomBean getRoom() {
        return roomDataProvider.getRoom();
    }

    @Override
    public boolean isOwner() {
        // Each role check returns false while no relation has been loaded, for example before the
        // first accessRoom reply.
        return getRoomRelation() != null && getRoomRelation().isFounder();
    }

    @Override
    public boolean isRoomAdminOnly() {
        return getRoomRelation() != null && getRoomRelation().isCoFounder();
    }

    @Override
    public boolean isAdmin3() {
        return getRoomRelation() != null && getRoomRelation().isAdmin();
    }

    @Override
    public long getRoomId() {
        return roomId;
    }


    @Override
    public void kickUser(String userId) {
        try {
            // Long.valueOf throws for a non-numeric id; that exception is caught below and only
            // printed, so the user sees no message.
            disposables.add(KtvRoomManager.INSTANCE.removeMember(Long.valueOf(userId))
                    .subscribe(RoomPresenter::onRemoveRoomSuccess, RoomPresenter::onRemoveRoomError));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onRemoveRoomSuccess(SMGatewayResponse response) throws Exception {
        ToastUtils.show(R.string.party_remove_room_success);
    }

    private static void onRemoveRoomError(Throwable e) throws Exception {
        // A no-permission error gets its own message; any other failure, including errors that are
        // not KtvRequestException, shows the generic removal failure.
        if (e instanceof KtvRequestException) {
            if (((KtvRequestException) e).errCode == KtvRequestException.ERR_ROOM_OP_NO_AUTH) {
                ToastUtils.show(R.string.party_remove_guardian_from_room_tips);
                return;
            }
        }
        ToastUtils.showError(R.string.party_queue_option_remove_singer_failed);
    }

    @Override
    public long getMemberCount() {
        return getRoom() != null ? getRoom().level : 0;
    }

    @Override
    public int getSeatMode() {
        return getRoom() != null ? getRoom().roomMode : 0;
    }

    private void loadRoomRelation() {
        ApiObserver<RoomRelationBean> observer = new ApiObserver<RoomRelationBean>() {
            @Override
            public void onSuccess(RoomRelationBean bean) {
                // A null reply, or a room cleared in the meantime, leaves the stored relation
                // unchanged.
                if (bean == null || getRoom() == null) {
                    return;
                }

                roomDataProvider.setRoomRelation(bean);

                // The join and sing rules from the relation reply overwrite the room bean's
                // values. The event that follows carries only the room id and tells listeners that
                // the room info changed.
                getRoom().joinRule = bean.joinRule;
                getRoom().singRule = bean.singRule;

                CacheManager.getInstance().emit(new RoomInfoChangedEvent(getRoomId(), null, 0));
            }

            @Override
            public void showError(int code, String message) {
            }

            @Override
            public void onDestroy2() {
            }

            @Override
            public void onFinish() {
            }
        };
        // A cleared room has no id to request, so nothing is loaded then.
        if (getRoom() == null) {
            return;
        }
        ApiServiceHolder.INSTANCE.getApi4().accessRoom(getRoom().id)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    public void loadRoomExtra() {
        ApiObserver<RoomExtraBean> observer = new ApiObserver<RoomExtraBean>() {
            @Override
            public void onSuccess(RoomExtraBean bean) {
                // Any missing piece aborts the whole update, so neither the view nor the state
                // manager is touched with partial data.
                if (bean == null || bean.room == null || getRoom() == null) {
                    return;
                }

                if (view != null) {
                    // The view hears of the new extra data before the state manager is updated, so
                    // at this call the manager still holds the previous room data.
                    view.onRoomExtraUpdated(bean);
                }
                roomDataProvider.setGuardian(bean.room.getGuardian());
                roomDataProvider.updateRoom(bean.room);
                roomDataProvider.updateRoomExtra(bean);
                // setPaused receives canChorus as it stands; so does hasChorus, where the jukebox offers a collab.
                roomDataProvider.setPaused(bean.canChorus);
                roomDataProvider.setHasChorus(bean.canChorus);

                // Each log upload runs only when its config flag is set; a missing config skips
                // both.
                if (bean.config != null && bean.config.sdklog) {
                    LogUploader.uploadKtvLog();
                }

                if (bean.config != null && bean.config.zorrolog) {
                    LogUploader.uploadZorroLog();
                }
            }

            @Override
            public void onFinish() {
                // The view is told the room is ready, and only then is the relation requested, so
                // the role checks depend on the extra request finishing first.
                view.onRoomReady();
                loadRoomRelation();
            }

            @Override
            public void showError(int code, String message) {
                Log.w("MultiVoicePresenter", "onApiError: code = " + code + ", message = " + message);
            }

            @Override
            public void onDestroy2() {
                Log.w("MultiVoicePresenter", "onNetError: ");
            }
        };
        // Without a room in the state manager nothing is requested, and onRoomReady is not called.
        if (getRoom() != null) {
            ApiServiceHolder.INSTANCE.getApi4().getKtvRoom(getRoom().id, getRoom().sourceType)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer);
            // The disposable is checked for null first because CompositeDisposable.add rejects
            // null.
            if (observer.getDisposable() != null) {
                disposables.add(observer.getDisposable());
            }
        }
    }


    @Override
    public void loadSeatSongList() {
        // The request runs on the io scheduler with empty callbacks, so its result is not used
        // here.
        KtvRoomManager.INSTANCE.getSeatSongList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseResultCallback<SeatGetSongListRes>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(SeatGetSongListRes songListRes) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void loadRechargeConfig() {
        ApiObserver<GetRechargeConfigResponse> observer = new ApiObserver<GetRechargeConfigResponse>() {
            @Override
            public void onSuccess(GetRechargeConfigResponse response) {

                if (response == null) {
                    return;
                }

                RechargeDialogConfig config = response.getRechargeDialogConfig(4);
                // Only a non-null config reaches the view; a null response or a missing config
                // leaves the view unchanged.
                if (config != null) {
                    view.onRechargeConfig(config);
                }
            }

            @Override
            public void showError(int code, String message) {
            }

            @Override
            public void onDestroy2() {
            }

            @Override
            public void onFinish() {
            }
        };
        HttpClient.INSTANCE.getAPI3().getRechargeDialog(4)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    @Override
    public boolean isAtForbidden() {
        return false;
    }

    @Override
    protected int getRoomType() {
        return 0;
    }


}
