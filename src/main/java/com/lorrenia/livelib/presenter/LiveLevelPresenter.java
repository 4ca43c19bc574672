/*
 * Fetches the broadcaster level for one room and passes the result to the held view. loadLevel
 * sends the room id as a decimal string, for example 42 becomes "42", and registers the request's
 * disposable so destroy can dispose it with any others.
 */
package com.lorrenia.livelib.presenter;

import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.livelib.bean.LiveLevelBean;
import com.lorrenia.livelib.contract.LiveLevelContract;
import com.lorrenia.livelib.network.LiveApiRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LiveLevelPresenter implements LiveLevelContract.LiveLevelView {

    private LiveLevelContract.LiveLevelPresenter<LiveLevelBean> view;
    private CompositeDisposable disposables;
    private long roomId;

    public LiveLevelPresenter(LiveLevelContract.LiveLevelPresenter<LiveLevelBean> view, long roomId) {
        this.view = view;
        this.roomId = roomId;
    }

    @Override
    public void start4() {
        loadLevel();
    }

    @Override
    public void destroy() {
        disposeAll();
    }

    /**
     * Lazily creates the composite; once destroy has disposed it, later additions are disposed at
     * once.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void disposeAll() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }


    public void loadLevel() {
        // hideLoading runs before the request; showLoading is the response for every failure or
        // empty result.
        view.hideLoading();
        ResponseCallback<LiveLevelBean> callback = new ResponseCallback<LiveLevelBean>() {
            @Override
            public void onError(int code, final String msg) {
                view.showLoading();
            }

            @Override
            public void onSuccess(final LiveLevelBean object) {
                // A null response or null data, as well as any network error, leads to
                // showLoading; only a bean with data reaches showLevel, which receives the whole
                // bean.
                if (object == null || object.data == null) {
                    view.showLoading();
                    return;
                } else if (object.data == null) {
                    view.showLoading();
                } else {
                    view.showLevel(object);
                }
            }
        };
        LiveResponseCallback<LiveLevelBean> stringLiveResponseCallback = new LiveResponseCallback<>(callback);
        LiveApiRepository.INSTANCE.fetchBroadcasterLevel(String.valueOf(roomId), stringLiveResponseCallback);
        addDisposable(stringLiveResponseCallback.getDisposable());
    }
}
