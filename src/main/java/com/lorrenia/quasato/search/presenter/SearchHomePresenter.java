/*
 * Drives the search home screen. start4 loads stored search history, then loads either the hottest
 * topics or the hot keywords depending on the app flavor, and then loads recommended friends.
 * Every request adds its disposable to one CompositeDisposable, and destroy clears it. The
 * apiService and historyManager fields are never assigned in this class, so every load method
 * relies on the inject(this) call in the constructor having set them. hotKeywords keeps the last
 * non-empty keyword response so that later empty responses fall back to it.
 */
package com.lorrenia.quasato.search.presenter;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.live.gift.GiftListUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.presenter.SearchContract;
import com.lorrenia.quasato.search.bean.HotKeywordBean;
import com.lorrenia.quasato.search.bean.SearchHotKeywords;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.model.RecommendFriendItem;
import com.lorrenia.quasato.user.model.RecommendFriendModel;

import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchHomePresenter implements SearchContract.SearchPresenter {

    /**
     * Value 1 enables topics and recommended friends and shows history unfiltered; any other value
     * drops type 2 history entries and skips both loads.
     */
    private int pageType;
    private SearchContract.SearchView view;
    /**
     * Package-visible so that the component's inject(this) can set it, which member injection
     * needs.
     */
    SearchHistoryManager historyManager;
    ApiClient apiService;

    /**
     * Holds every subscription this presenter starts. clear disposes them but still accepts new
     * ones, so the presenter keeps working if a load runs after destroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Null until a keyword response with a non-empty list arrives; after that, only a later
     * non-empty response replaces it.
     */
    private SearchHotKeywords hotKeywords;

    public SearchHomePresenter(SearchContract.SearchView view, int pageType) {
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        this.pageType = pageType;
        // Must run in the constructor, because every load method reads the injected fields and
        // start4 can be called right after construction.
        DaggerSearchComponent.builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void start4() {
        loadSearchHistory();
        // With the flavor set and pageType 2, neither topics nor hot keywords load, because
        // loadTopicsIfNeeded returns early.
        if (AppConfig.INSTANCE.isStarmFlavor()) {
            loadTopicsIfNeeded();
        } else {
            loadHotKeywords();
        }
        loadRecommendFriends();
    }

    private void loadTopicsIfNeeded() {
        if (pageType != 1) {
            return;
        }
        loadHottestTopics();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void loadHotKeywords() {
        view.showLoading();
        // loadSearchKeywords receives the callback directly, and the Disposable from disposeAll is
        // registered so that destroy can cancel the call.
        DisposableObserver<SearchHotKeywords> callback = createHotKeywordsCallback();
        apiService.loadSearchKeywords(callback);
        disposables.add(callback.disposeAll());
    }

    public void loadKeywordSuggestions() {
        // Precondition: hotKeywords must already hold a result from loadHotKeywords, because its
        // own keywords form the request.
        if (hotKeywords.listKeywordBeans != null && !hotKeywords.listKeywordBeans.isEmpty()) {
            DisposableObserver<SearchHotKeywords> callback = createHotKeywordsCallback();
            List<String> list = new ArrayList<>();
            for (HotKeywordBean bean : hotKeywords.listKeywordBeans) {
                list.add(bean.keyword);
            }
            // The keywords go out as one JSON array string, e.g. ["a","b"]. The response passes
            // through the RxCache write-through transformer and reaches the same callback as
            // loadHotKeywords, so it can replace hotKeywords.
            apiService.getApiService()
                    .searchKeywords(Gsons.getInstance().toJson(list))
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(callback);
            disposables.add(callback.disposeAll());
        }
    }

    /**
     * Shared by loadHotKeywords and loadKeywordSuggestions. Errors only hide the loading
     * indicator. A null or empty response leaves hotKeywords as it was, and the view still gets
     * showHotKeywords with the earlier list, which is null if none has arrived yet.
     */
    private DisposableObserver<SearchHotKeywords> createHotKeywordsCallback() {
        return new DisposableObserver<SearchHotKeywords>() {
            @Override
            public void onError(Throwable e) {
                SearchHomePresenter.this.view.hideLoading();
            }

            @Override
            public void onNext(SearchHotKeywords value) {
                if (value != null && value.listKeywordBeans != null && !value.listKeywordBeans.isEmpty()) {
                    hotKeywords = value;
                }
                SearchHomePresenter.this.view.showHotKeywords(hotKeywords);

            }

            @Override
            public void onComplete() {

            }
        };
    }

    public void loadRecommendFriends() {
        // The return comes before showLoading, so other page types never show a loading indicator
        // for friends.
        if (pageType != 1)
            return;
        view.showLoading();
        DisposableObserver<RecommendFriendModel> callback = new DisposableObserver<RecommendFriendModel>() {

            @Override
            public void onNext(RecommendFriendModel recommendFriendModel) {
                // A null model or a null friends list shows nothing and leaves the loading
                // indicator as it is.
                if (recommendFriendModel != null && recommendFriendModel.friends != null)
                    showRecommendFriends(recommendFriendModel.friends);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
            }

            @Override
            public void onComplete() {
            }
        };
        // The string "concision" and the value 1 are passed to the API as given.
        apiService.loadFindFriendList("concision", 1, callback);
        disposables.add(callback.disposeAll());
    }

    public void loadSearchHistory() {
        DisposableObserver callback = new DisposableObserver<List<SearchHistoryBean>>() {
            @Override
            public void onComplete() {
                LogUtils.debug("load history finish");
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error("load history fail");
            }

            // The list is logged in full before it is shown.
            @Override
            public void onNext(List<SearchHistoryBean> list) {
                LogUtils.debug(list.toString());
                showHistory(list);
            }
        };
        // emitSearchHistory reads history on the io scheduler, and the result is delivered on the
        // Android main thread, where the view is touched.
        io.reactivex.Observable.create((ObservableOnSubscribe<Object>) this::emitSearchHistory)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(callback.disposeAll());
    }

    /**
     * Skips both the read and the emit when the subscriber is already disposed, for example after
     * destroy has cleared the subscriptions.
     */
    private void emitSearchHistory(io.reactivex.ObservableEmitter emitter) throws Exception {
        if (!emitter.isDisposed()) {
            emitter.onNext(historyManager.getHistory());
            emitter.onComplete();
        }
    }

    private void showHistory(List<SearchHistoryBean> data) {
        if (pageType == 1) {
            view.showSearchHistory(data);
        } else {
            // other page types leave out topic entries
            List<SearchHistoryBean> list = GiftListUtils.filter(data, SearchHomePresenter::isValidHistory);
            view.showSearchHistory(list);
        }
    }

    /**
     * Filter predicate for showHistory: keeps every entry whose type is not 2, so entries of type
     * 0, 1 or 3 all pass.
     */
    private static boolean isValidHistory(SearchHistoryBean data) {
        return data.type != 2;
    }

    public void loadHottestTopics() {
        // The subscription goes through HottestTopicCallback; disposeAll turns it into the
        // Disposable registered for destroy.
        io.reactivex.disposables.Disposable disposable = apiService.getApiService().getHottestTopic()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new HottestTopicCallback())
                .disposeAll();
        disposables.add(disposable);
    }

    /**
     * Clears the stored history, then shows whatever the manager returns afterwards. Errors and
     * completion are ignored. Unlike loadSearchHistory, this path applies no page-type filter.
     */
    public void reloadSearchHistory() {
        DisposableObserver callback = new DisposableObserver<List<SearchHistoryBean>>() {
            @Override
            public void onNext(List<SearchHistoryBean> list) {
                view.showSearchHistory(list);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        io.reactivex.Observable.create((ObservableOnSubscribe<Object>) this::clearAndEmitHistory)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
        disposables.add(callback.disposeAll());
    }

    private void clearAndEmitHistory(io.reactivex.ObservableEmitter emitter) throws Exception {
        // Clearing comes first so the emitted list reflects the cleared state. The clear runs even
        // if the emitter is already disposed; only the emit is skipped.
        historyManager.clearHistory();
        if (!emitter.isDisposed()) {
            emitter.onNext(historyManager.getHistory());
            emitter.onComplete();
        }
    }

    /**
     * Only stores the entry; the view updates on the next loadSearchHistory or
     * reloadSearchHistory.
     */
    public void addSearchHistory(SearchHistoryBean history) {
        if (history == null)
            return;
        historyManager.addHistory(history);
    }

    public void followRecommendedUser(String uid) {
        // A null or empty uid sends no request.
        if (TextUtils.isEmpty(uid)) return;
        ApiObserver<FollowResponseBean> observer = new ApiObserver<FollowResponseBean>() {

            @Override
            public void onSuccess(FollowResponseBean data) {
                notifyFollowed(data);
            }

            // Hands the view the response together with the uid captured from the enclosing call,
            // so each result is tied to the user it was for.
            public void notifyFollowed(FollowResponseBean data) {
                view.onFollowResult(data, uid);
            }

            @Override
            public void showError(int resultCode, String message) {
                // An empty server message falls back to the follow_fail string resource.
                if (TextUtils.isEmpty(message))
                    ToastUtils.show(ResourceUtils.getString(R.string.follow_fail));
                else
                    ToastUtils.show(message);
            }

            @Override
            public void onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error));
            }

            @Override
            public void onFinish() {
            }
        };
        // "find_friend" is passed to followUser as given, and the observer's disposable is
        // registered for destroy.
        UserManager.INSTANCE.followUser("find_friend", uid).subscribe(observer);
        disposables.add(observer.disposeAll());
    }

    /**
     * Only onSuccess acts, by forwarding the topic list to the view. Errors and finish are
     * ignored, so a failed request leaves the shown topics unchanged.
     */
    private class HottestTopicCallback extends ApiObserver<List<TopicModel>> {

        @Override
        public void showError(int resultCode, String message) {
        }

        @Override
        public void onSuccess(List<TopicModel> data) {
            showTopics(data);
        }

        @Override
        public void onFinish() {
        }

        public void showTopics(List<TopicModel> data) {
            view.showTopics(data);
        }

        @Override
        public void onDestroy2() {
        }
    }

    /**
     * A null or empty list leaves the view untouched.
     */
    private void showRecommendFriends(List<RecommendFriendItem> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        // Copies each friend into an adapter model in list order. Some fields change name on the
        // way: reason becomes role, vipLevel becomes level, and rInfo becomes trackId.
        List<FollowFriendAdapter.FollowFriendModel> dataList = new ArrayList<>();
        for (RecommendFriendItem item : list) {
            FollowFriendAdapter.FollowFriendModel model = new FollowFriendAdapter.FollowFriendModel();
            model.userId = item.id;
            model.userName = item.name;
            model.role = item.reason;
            model.avatarUrl = item.avatar;
            model.isFollowing = item.isFollow;
            model.verifiedInfo = item.verifiedInfoModel;
            model.level = item.vipLevel;
            model.setNoble(item.isNoble);
            model.setNobleUser(item.nobleUserModel);
            model.setNobleVisible(item.isNobleVisiable);
            model.setNameColor(item.userNameColorModel);
            model.setPortraitPendantInfo(item.portraitPendantInfo);
            model.trackId = item.rInfo;
            dataList.add(model);
        }
        view.showSearchUsers(dataList);
    }
}
