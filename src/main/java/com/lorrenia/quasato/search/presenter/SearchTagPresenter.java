/*
 * Runs tag search for a view. onQuery fetches page 1 for a keyword, shows it and logs a success
 * event. onRetry fetches the next page for the stored keyword and appends it. Each response is
 * mapped on an io thread so that every tag gets its page and index, then handled on the main
 * thread by an ApiObserver that also drives the view's loading, error and empty states. onRetry
 * depends on the keyword and page set by onQuery. destroy disposes all pending requests.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.bean.SearchTagBean;
import com.lorrenia.quasato.general.collab.SearchContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 *
 * 标签页面 Presenter
 */
public class SearchTagPresenter implements SearchContract.SearchCallback {
    @Inject
    ApiClient searchApi;
    private String keyword;

    /**
     * Replaced by the list from the latest onQuery response.
     */
    private List<SearchTag> tags;
    /**
     * The 1-based page last requested; onQuery resets it and onRetry advances it.
     */
    private int page = 1;
    private CompositeDisposable disposables;
    private SearchContract.SearchView<List<SearchTag>> view;

    public SearchTagPresenter(SearchContract.SearchView<List<SearchTag>> view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        tags = new ArrayList<>();
        // Fills searchApi, which onQuery and onRetry call.
        DaggerSearchComponent.builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }

    @Override
    public void start4() {

    }

    @Override
    public void onQuery(String keyword) {
        this.keyword = keyword;
        view.showLoading();
        ApiObserver<SearchTagBean> observer = new ApiObserver<SearchTagBean>() {
            @Override
            public void onSuccess(SearchTagBean searchArtistsBean) {
                // The tags are already numbered, because map ran before this callback.
                tags = searchArtistsBean.getTags();
                view.showResults(tags);

                // The same success is recorded through two loggers, each tagged with the stored
                // keyword.
                AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "show_search_result_people_success", SearchTagPresenter.this.keyword);
                Map<String, Object> params = new HashMap<>();
                params.put("keyword", SearchTagPresenter.this.keyword);
                EventLogger.getInstance().logEvent("search_result", "show_search_result_people_success", null, params);

            }

            @Override
            public void onFinish() {
                view.hideLoading();
                view.setRefreshing(true);
            }

            @Override
            public void showError(int errorCode, String message) {
                view.showError();
            }

            @Override
            public void onNetError() {
                view.showEmpty();
            }
        };

        // A new query restarts paging at page 1.
        this.page = 1;
        searchApi.searchTags(keyword, page)
                .map(this::numberTagsOnSearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Registering the disposable lets destroy cancel this request if it is still running.
        disposables.add(observer.getDisposable());
    }

    /**
     * Reads the page field when the response is mapped on the io thread.
     */
    private SearchTagBean numberTagsOnSearch(SearchTagBean returnBean) throws Exception {
        assignPageAndPosition(returnBean.getTags(), page);
        return returnBean;
    }

    @Override
    public void onRetry() {

        ApiObserver<SearchTagBean> observer = new ApiObserver<SearchTagBean>() {
            @Override
            public void onSuccess(SearchTagBean returnBean) {
                view.appendResults(returnBean.getTags());
            }

            @Override
            public void onFinish() {
                view.setRefreshing(true);
            }

            @Override
            public void showError(int errorCode, String message) {
                // Undoes the page++ below, so a failed page is requested again on the next retry.
                page--;
            }

            @Override
            public void onNetError() {
                page--;
            }
        };

        // For example, after onQuery the first retry requests and numbers page 2.
        page++;
        searchApi.searchTags(keyword, page)
                .map(this::numberTagsOnRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    private SearchTagBean numberTagsOnRefresh(SearchTagBean returnBean) throws Exception {
        assignPageAndPosition(returnBean.getTags(), page);
        return returnBean;
    }

    /**
     * Gives each tag its page and its zero-based index within that page: three tags on page 2 get
     * positions 0, 1 and 2. A null list throws inside map, so the observer gets an error instead
     * of onSuccess.
     */
    private void assignPageAndPosition(List<SearchTag> tags, int page) {
        int length = tags.size();
        for (int i = 0; i < length; i++) {
            SearchTag tag = tags.get(i);
            tag.setPage(page);
            tag.setPos(i);
        }
    }
}
