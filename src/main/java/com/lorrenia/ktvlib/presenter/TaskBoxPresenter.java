/*
 * Posts the completion of one party task box and shows the result. start4 runs completeTask, which
 * shows loading and sends the task id with the request body. Loading is hidden in onFinish and
 * directly in both error callbacks. The subscription goes into a CompositeDisposable that destroy
 * clears.
 */
package com.lorrenia.ktvlib.presenter;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.comment2.PagedContract;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.bean.RoomTaskBoxRequestBean;
import com.lorrenia.quasato.online.bean.RoomTaskBoxResultBean;

public class TaskBoxPresenter implements PagedContract.View2 {
    private PagedContract.Presenter<RoomTaskBoxResultBean> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Id of the box being completed, passed unchanged as the first argument of
     * postPartyTaskComplete.
     */
    private long taskBoxId = 0;
    private RoomTaskBoxRequestBean request;

    public TaskBoxPresenter(PagedContract.Presenter<RoomTaskBoxResultBean> presenter, long taskId, RoomTaskBoxRequestBean request) {
        this.view = presenter;
        this.taskBoxId = taskId;
        this.request = request;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {
        // Each start4 call sends a new completion request.
        completeTask();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void completeTask() {
        view.showLoading();
        ApiObserver<RoomTaskBoxResultBean> observer = new ApiObserver<RoomTaskBoxResultBean>() {
            @Override
            public void onSuccess(RoomTaskBoxResultBean bean) {
                view.showResult(bean);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void showError(int code, String message) {
                view.showError(code, message);
                view.hideLoading();
            }

            @Override
            public void onDestroy2() {
                view.showNetError();
                view.hideLoading();
            }
        };
        ApiServiceHolder.INSTANCE.getApi4().postPartyTaskComplete(taskBoxId, request)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }
}
