/*
 * Fetches level info for one room and passes it to the view. start4 and refresh both run
 * loadRoomLevel, which shows loading and sends the request with the device's language-country and
 * cached device id. API errors and network failures both end in the same view.showError call. Each
 * request's disposable goes into a CompositeDisposable that destroy clears.
 */
package com.lorrenia.ktvlib.presenter;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.comment2.RoomLevelContract;
import com.lorrenia.quasato.ktv.bean.RoomLevelBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;

public class RoomLevelPresenter implements RoomLevelContract.View2 {
    private RoomLevelContract.Presenter view;
    private long roomId;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public RoomLevelPresenter(RoomLevelContract.Presenter view, long roomId) {
        this.view = view;
        this.roomId = roomId;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {
        loadRoomLevel();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void refresh() {
        // Each refresh sends a new request. Earlier subscriptions stay in the set until destroy
        // clears them.
        loadRoomLevel();
    }

    public void loadRoomLevel() {
        view.showLoading();
        ApiObserver<RoomLevelBean> observer = new ApiObserver<RoomLevelBean>() {
            @Override
            public void onSuccess(RoomLevelBean bean) {
                view.showLevel(bean);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void showError(int code, String message) {
                view.showError();
            }

            @Override
            public void onDestroy2() {
                view.showError();
            }
        };
        ApiServiceHolder.INSTANCE.getApi4().getRoomLevelInfo(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), roomId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }
}
