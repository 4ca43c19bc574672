/*
 * Loads task info for the current room and gives it to the view. loadTaskInfo shows loading, then
 * requests the info by the room id the view supplies. Success ends in setTaskInfo, API errors in
 * onError and network failures in onDataEmpty; onFinish and both error callbacks hide loading.
 * destroy clears the CompositeDisposable that holds the request.
 */
package com.lorrenia.ktvlib.presenter;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.comment2.RoomPresenterContract;
import com.lorrenia.quasato.ktv.bean.TaskInfoBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;

public class TaskInfoPresenter implements RoomPresenterContract.View2 {
    private RoomPresenterContract.Presenter<TaskInfoBean> view;
    /**
     * Package-private, so other classes in this package can reach the same set.
     */
    io.reactivex.disposables.CompositeDisposable disposables;

    public TaskInfoPresenter(RoomPresenterContract.Presenter<TaskInfoBean> presenter) {
        this.view = presenter;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {
        loadTaskInfo();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void loadTaskInfo() {
        // Loading is shown here and hidden again below when no request is sent.
        view.showLoading();
        ApiObserver<TaskInfoBean> observer = new ApiObserver<TaskInfoBean>() {
            @Override
            public void onSuccess(TaskInfoBean bean) {
                view.setTaskInfo(bean);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void showError(int code, String message) {
                view.onError(code, message);
                view.hideLoading();
            }

            @Override
            public void onDestroy2() {
                // A network failure is shown as empty data rather than as an error.
                view.onDataEmpty();
                view.hideLoading();
            }
        };
        // Without a view or a current task no request is made, so loading is hidden here.
        if (view != null && view.getRoomBean() != null) {
            ApiServiceHolder.INSTANCE.getApi4().getKtvTaskInfo(view.getRoomBean().id)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer);
            disposables.add(observer.getDisposable());
        } else {
            view.hideLoading();
        }
    }
}
