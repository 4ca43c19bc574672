/*
 * Loads a paged user ranking for one room and keeps the accumulated rows in userList. loadRankList
 * requests page 1 with the room id, rank key and rank type, replaces the list, and stores the
 * response's callback token. loadMore sends that token to fetch the next page and appends the
 * rows. An empty token means there is no further page, and both paths report that to the view
 * through onLoadFinished. All subscriptions go into one CompositeDisposable that destroy clears.
 */
package com.lorrenia.ktvlib.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.comment2.PagedListContract;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.bean.PartyRankingList;

import java.util.ArrayList;

public class RankUserPresenter implements PagedListContract.View2 {
    private PagedListContract.Presenter<PartyRankingList.RankUserBean> view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    RoomBean room;
    String rankKey;
    String rankType;
    ArrayList<PartyRankingList.RankUserBean> userList;
    /**
     * Paging token from the latest response; it is null before the first load, and an empty value
     * means there is no further page.
     */
    private String callback;
    private boolean loaded = false;
    /**
     * Set only when a response carries a non-empty description, so getDescription returns null
     * until then and afterwards keeps the last non-empty value.
     */
    private String description;

    public RankUserPresenter(PagedListContract.Presenter<PartyRankingList.RankUserBean> view, RoomBean room, String rankKey, String rankType) {
        this.view = view;
        this.room = room;
        this.rankKey = rankKey;
        this.rankType = rankType;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }


    @Override
    public void start4() {
        if (!loaded) {
            // userList is created here, so start4 must run before loadMore, whose onNext appends
            // to it.
            userList = new ArrayList<>();
            loadRankList();
        }
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void loadMore() {
        // Without a token there is nothing to request, so the view is told at once that paging is
        // finished.
        if (TextUtils.isEmpty(callback)) {
            view.onLoadFinished(false);
        } else {
            DisposableObserver<PartyRankingList> observer = new DisposableObserver<PartyRankingList>() {

                @Override
                public void onComplete() {
                    // onComplete decides hasMore from the latest token; onError keeps paging
                    // enabled.
                    view.onLoadFinished(!TextUtils.isEmpty(callback));
                }

                @Override
                public void onError(Throwable e) {
                    view.onLoadFinished(true);
                }

                @Override
                public void onNext(PartyRankingList bean) {
                    callback = bean.callback;
                    // Rows are appended, not replaced, so the view receives the whole accumulated
                    // list each time.
                    userList.addAll(bean.userList);
                    view.showRankList(userList);
                    if (!TextUtils.isEmpty(callback)) {
                        view.onLoadFinished(true);
                    } else {
                        view.onLoadFinished(false);
                    }
                }
            };
            ApiServiceHolder.INSTANCE.getApi4().rankRoomMore(callback)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer);
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void loadRankList() {
        view.showLoading();
        DisposableObserver<PartyRankingList> observer = new DisposableObserver<PartyRankingList>() {
            @Override
            public void onComplete() {
                view.hideLoading();
                if (!TextUtils.isEmpty(callback)) {
                    view.onLoadFinished(true);
                } else {
                    view.onLoadFinished(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError(0, e.getMessage());
            }

            @Override
            public void onNext(PartyRankingList bean) {
                // The token is stored before the list is checked, so an empty first page still
                // records whether more pages exist.
                callback = bean.callback;
                if (!StringUtils.isEmpty(bean.description)) {
                    description = bean.description;
                    view.showReasonIcon();
                }
                if (bean.userList != null && !bean.userList.isEmpty()) {
                    // Clearing first makes a repeated loadRankList replace the rows rather than
                    // duplicate them.
                    userList.clear();
                    userList.addAll(bean.userList);
                    view.showRankList(userList);
                } else {
                    view.showEmpty();
                }

            }
        };
        // The trailing 1 requests the first page; later pages go through rankRoomMore with the
        // token instead.
        ApiServiceHolder.INSTANCE.getApi4().rankRoom(room.id, rankKey, rankType, 1)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
        disposables.add(observer.disposeAll());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
