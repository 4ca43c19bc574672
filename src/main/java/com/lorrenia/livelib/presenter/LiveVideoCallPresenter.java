/*
 * Shows a paged list of users for a live session's connect feature and lets the caller delete
 * entries from it. The list type given at construction picks the first-page request: "waitlist"
 * uses fetchConnectList, anything else fetchConnectAudience with page 1, both keyed by the live id
 * from LiveRoomState. Each response's callback string is kept as a next-page token; showEmpty uses
 * it to append further pages for "audiencelist" only, and showList posts deletions and then
 * reloads the first page. start4 must run before any load, since it creates the shared userList.
 */
package com.lorrenia.livelib.presenter;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.livelib.bean.LiveConnectUserBean;
import com.lorrenia.livelib.bean.LiveConnectUserModel;
import com.lorrenia.livelib.bean.LiveVideoCallDeleteListBean;
import com.lorrenia.livelib.contract.LiveListContract;
import com.lorrenia.livelib.network.LiveApiRepository;
import com.lorrenia.quasato.live.state.LiveRoomState;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoCallPresenter implements LiveListContract.LiveListView {
    private String tag = "LiveVideoCallPresenter";
    private LiveListContract.LiveListPresenter<LiveConnectUserModel> view;
    /**
     * Next-page token from the latest response; empty or null means no further page, which
     * disables load-more.
     */
    private String callbackToken;
    ArrayList<LiveConnectUserModel> userList;
    private CompositeDisposable disposables;
    String listType;

    public LiveVideoCallPresenter(LiveListContract.LiveListPresenter<LiveConnectUserModel> view, String listType) {
        this.view = view;
        this.listType = listType;
        // Created once here; destroy only clears it, so the presenter can keep adding requests
        // after destroy.
        disposables = new CompositeDisposable();
    }

    @Override
    public void start4() {
        // Each start4 replaces the list with a new empty one before the first page loads.
        userList = new ArrayList<>();
        loadFirstPage();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void loadFirstPage() {
        view.onStart4();
        DisposableObserver<LiveConnectUserBean> firstPageObserver = new DisposableObserver<LiveConnectUserBean>() {
            @Override
            public void onComplete() {
                view.refresh();
                if (!TextUtils.isEmpty(callbackToken)) {
                    view.setLoadMoreEnabled(true);
                } else {
                    view.setLoadMoreEnabled(false);
                }

            }

            @Override
            public void onError(Throwable e) {
                view.refresh();
                view.reportError(0, e.getMessage());

            }

            @Override
            public void onNext(LiveConnectUserBean bean) {
                callbackToken = bean.callback;
                if (AppConfig.isDebug()) {
                    LogUtils.debug(tag, "userList=" + JsonUtils.toJson(bean.userList));
                }
                // An empty first page calls view.loadMore and leaves userList untouched, so items
                // from an earlier load stay in it; a non-empty page replaces the contents.
                if (bean.userList == null || bean.userList.isEmpty()) {
                    view.loadMore();
                } else {
                    userList.clear();
                    userList.addAll(bean.userList);
                    view.showItems(userList);
                }
            }
        };
        // listType must not be null, because equals is called on it.
        if (listType.equals("waitlist")) {
            LiveApiRepository.INSTANCE.fetchConnectList(LiveRoomState.instance.getLiveId()).subscribe(firstPageObserver);
            disposables.add(firstPageObserver.disposeAll());
        } else {
            LiveApiRepository.INSTANCE.fetchConnectAudience(LiveRoomState.instance.getLiveId(), 1).subscribe(firstPageObserver);
            disposables.add(firstPageObserver.disposeAll());
        }
    }

    @Override
    public void showEmpty() {
        // With no token, load-more is switched off; with a token, only the "audiencelist" type
        // fetches the next page, and other types do nothing.
        if (TextUtils.isEmpty(callbackToken)) {
            view.setLoadMoreEnabled(false);
        } else if(listType.equals("audiencelist")){
            DisposableObserver<LiveConnectUserBean> moreObserver = new DisposableObserver<LiveConnectUserBean>() {
                @Override
                public void onComplete() {
                    view.setLoadMoreEnabled(!TextUtils.isEmpty(callbackToken));
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the token is unchanged and load-more stays enabled, so the same
                    // page can be requested again.
                    view.setLoadMoreEnabled(true);
                }

                @Override
                public void onNext(LiveConnectUserBean bean) {
                    callbackToken = bean.callback;
                    // Pages append to the existing list; a null userList adds nothing.
                    if (bean.userList != null) {
                        userList.addAll(bean.userList);
                    }
                    view.showItems(userList);
                    if (!TextUtils.isEmpty(callbackToken)) {
                        view.setLoadMoreEnabled(true);
                    } else {
                        view.setLoadMoreEnabled(false);
                    }
                }
            };
            LiveApiRepository.INSTANCE.fetchConnectAudienceByUrl(callbackToken).subscribe(moreObserver);
            disposables.add(moreObserver.disposeAll());
        }
    }

    @Override
    public void showList(List<String> mList) {
        view.onStart4();
        // Both onNext and onComplete call loadFirstPage, so a response that emits one item and
        // then completes reloads the first page twice.
        DisposableObserver<EmptyResponse> lastPageObserver = new DisposableObserver<EmptyResponse>() {
            @Override
            public void onComplete() {
                loadFirstPage();
            }

            @Override
            public void onError(Throwable e) {
                view.refresh();
                view.reportError(0, e.getMessage());

            }

            @Override
            public void onNext(EmptyResponse bean) {
                loadFirstPage();
            }
        };
        // The strings in mList are wrapped in a LiveVideoCallDeleteListBean and posted for the
        // current live id.
        LiveVideoCallDeleteListBean bean = new LiveVideoCallDeleteListBean(mList);
        LiveApiRepository.INSTANCE.postConnectDeleteList(LiveRoomState.instance.getLiveId(), bean).subscribe(lastPageObserver);
        disposables.add(lastPageObserver.disposeAll());
    }
}
