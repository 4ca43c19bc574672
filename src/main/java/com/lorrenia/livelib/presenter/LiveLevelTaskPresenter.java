/*
 * Fetches the broadcaster level tasks for one room and forwards them to the held view.
 * loadLevelTasks calls view.loadMore before the request, sends the room id as a decimal string,
 * and registers the request's disposable in a lazily created composite that destroy disposes.
 */
package com.lorrenia.livelib.presenter;

import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.livelib.bean.LiveLevelTaskBean;
import com.lorrenia.livelib.contract.LiveLevelTaskContract;
import com.lorrenia.livelib.network.LiveApiRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LiveLevelTaskPresenter implements LiveLevelTaskContract.LiveLevelTaskView {

    private LiveLevelTaskContract.LiveLevelTaskPresenter<LiveLevelTaskBean> view;
    private CompositeDisposable disposables;
    private long roomId;

    public LiveLevelTaskPresenter(LiveLevelTaskContract.LiveLevelTaskPresenter<LiveLevelTaskBean> view, long roomId) {
        this.view = view;
        this.roomId = roomId;
    }

    @Override
    public void start4() {
        loadLevelTasks();
    }

    @Override
    public void destroy() {
        disposeAll();
    }

    /**
     * After destroy the composite remains disposed, so RxJava disposes any disposable added later
     * straight away.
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


    public void loadLevelTasks() {
        view.loadMore();
        ResponseCallback<LiveLevelTaskBean> callback = new ResponseCallback<LiveLevelTaskBean>() {
            @Override
            public void onError(int code, final String msg) {
                // Errors carry no message to the view; they only trigger refresh, the same call
                // used for empty results.
                view.refresh();
            }

            @Override
            public void onSuccess(final LiveLevelTaskBean object) {
               // refresh covers three cases: null response, null data, and a null or empty
               // levelTasks list. Only a non-empty task list reaches showTask with the whole bean.
               if (object == null || object.data == null) {
                    view.refresh();
                    return;
                } else if (object.data.levelTasks == null || object.data.levelTasks.isEmpty()) {
                    view.refresh();
                } else {
                    view.showTask(object);
                }
            }
        };
        LiveResponseCallback<LiveLevelTaskBean> responseCallback = new LiveResponseCallback<>(callback);
        LiveApiRepository.INSTANCE.fetchBroadcasterLevelTask(String.valueOf(roomId), responseCallback);
        addDisposable(responseCallback.getDisposable());
    }
}
