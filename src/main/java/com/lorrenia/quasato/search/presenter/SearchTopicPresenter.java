/*
 * Runs topic search for a view. onQuery fetches page 1 for a keyword into topics, shows it and
 * logs a success event. onRetry fetches the next page into refreshTopics and appends that list.
 * Unlike mapping on a worker thread, page and index numbering happens in onSuccess on the main
 * thread. The page and keyword fields are shared between the two calls, so onQuery must run first.
 * destroy disposes all pending requests.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.general.bean.SearTopicResponse;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.collab.SearchContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchTopicPresenter implements SearchContract.SearchCallback {
    @Inject
    ApiClient searchApi;
    /**
     * Holds the current query's results and is refilled in place on each successful onQuery.
     */
    private List<TopicModel> topics;
    /**
     * Holds only the most recent retry page; it is cleared at the start of every onRetry.
     */
    private List<TopicModel> refreshTopics;
    /**
     * The 1-based page last requested; onQuery resets it and onRetry advances it.
     */
    private int page = 1;
    private String keyword;
    private CompositeDisposable disposables;
    private SearchContract.SearchView<List<TopicModel>> view;


    public SearchTopicPresenter(SearchContract.SearchView<List<TopicModel>> view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        topics = new ArrayList<>();
        refreshTopics = new ArrayList<>();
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
        // 不使用
    }

    @Override
    public void onQuery(String keyword) {
        this.keyword = keyword;
        view.showLoading();
        ApiObserver<SearTopicResponse> observer = new ApiObserver<SearTopicResponse>() {
            @Override
            public void onSuccess(SearTopicResponse bean) {
                // A null response or null list leaves topics untouched.
                if (bean != null && bean.getTopics() != null) {
                    // topics is emptied first, so only the new query's results are kept.
                    topics.clear();
                    topics.addAll(bean.getTopics());
                    // Every entry is numbered with the current page, giving positions 0..n-1
                    // across the list.
                    assignPageAndPosition(topics, page);
                }
                // Called even when the guard above fails; in that case the view receives topics as
                // the previous query left them.
                view.showResults(topics);

                // The same success is recorded through two loggers, each tagged with the stored
                // keyword.
                AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "show_search_result_tag_success", SearchTopicPresenter.this.keyword);
                Map<String, Object> params = new HashMap<>();
                params.put("keyword",SearchTopicPresenter.this.keyword);
                EventLogger.getInstance().logEvent("search_result", "show_search_result_tag_success", null, params);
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
        // Set before subscribing, because onSuccess reads page when it numbers the results.
        page = 1;
        // There is no map step here; numbering is done in onSuccess instead.
        searchApi.searchTopics(keyword, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }


    @Override
    public void onRetry() {
        // Clearing before the request means refreshTopics will hold only this page's topics.
        refreshTopics.clear();
        ApiObserver<SearTopicResponse> observer = new ApiObserver<SearTopicResponse>() {
            @Override
            public void onSuccess(SearTopicResponse bean) {
                if (bean != null && bean.getTopics() != null) {
                    refreshTopics.addAll(bean.getTopics());
                    // Positions restart at 0 for each page; a retry that reaches page 3 with two
                    // topics gives them page 3 and positions 0 and 1.
                    assignPageAndPosition(refreshTopics, page);
                }
                // The view receives the same refreshTopics instance on every retry, even when the
                // response had no topics.
                view.appendResults(refreshTopics);
            }

            @Override
            public void onFinish() {
                view.setRefreshing(true);
            }

            @Override
            public void showError(int errorCode, String message) {
                // Undoes the page++ below, so the next retry asks for the same page again.
                page--;
            }

            @Override
            public void onNetError() {
                page--;
            }
        };
        // Incremented before the call, so both the request and the numbering in onSuccess use the
        // new page.
        page++;

        searchApi.searchTopics(keyword, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    /**
     * Sets each model's page and zero-based index in list order; an empty list changes nothing.
     */
    private void assignPageAndPosition(List<TopicModel> topicModels, int page) {
        int length = topicModels.size();
        for (int i = 0; i < length; i++) {
            TopicModel topicModel = topicModels.get(i);
            topicModel.setPage(page);
            topicModel.setPos(i);
        }
    }
}
