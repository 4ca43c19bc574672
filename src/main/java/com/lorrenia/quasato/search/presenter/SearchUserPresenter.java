/*
 * Searches users by keyword and loads results page by page into one list view. onQuery resets to
 * page 1 and replaces the shown results, while onRetry asks for the next page and appends it. Both
 * stamp each user with its page and index before the result reaches the main thread. The page
 * counter is shared by the two calls and is rolled back when a next-page request fails, so the
 * next onRetry asks for the same page again. Every request's disposable goes into one
 * CompositeDisposable that destroy() clears.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.injection.DaggerSearchComponent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchUserPresenter implements SearchContract.SearchCallback {
    private SearchContract.SearchView<List<SearchUser>> view;
    @Inject
    ApiClient apiService;

    private CompositeDisposable disposables;

    private int page = 1;
    private String keyword;
    /**
     * Holds the last first-page result from onQuery. Pages appended by onRetry are sent to the
     * view but not added here.
     */
    private List<SearchUser> users;

    public SearchUserPresenter(SearchContract.SearchView<List<SearchUser>> view) {
        this.view = view;
        disposables = new CompositeDisposable();
        users = new ArrayList<>();
        DaggerSearchComponent
                .builder()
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
        ApiObserver<List<SearchUser>> observer = new ApiObserver<List<SearchUser>>() {
            @Override
            public void onSuccess(List<SearchUser> o) {

                // Replaces the list rather than merging, since a new query starts over at page 1.
                users = o;
                view.showResults(users);
                // Success is logged on every response, even an empty list, unlike the combined
                // search, which logs a failure when nothing matched.
                AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search",
                        "show_search_result_people_success", SearchUserPresenter.this.keyword);

                Map<String, Object> map = new HashMap<>();
                map.put("keyword", SearchUserPresenter.this.keyword);
                EventLogger.getInstance().logEvent("search_result",
                        "show_search_result_people_success", null, map);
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
            public void onDestroy2() {
                view.showEmpty();
            }
        };

        // Reset before each query so a later onRetry continues from page 2 of this keyword instead
        // of from where an earlier keyword stopped.
        page = 1;
        apiService.searchPeople(keyword, page)
                .map(searchUsers -> {
                    // The lambda reads the page field when the response is mapped on the io
                    // thread, not the value it had at subscribe time.
                    assignPageAndPos(searchUsers, page);
                    return searchUsers;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    @Override
    public void onRetry() {

        // Loads the next page for the keyword stored by the last onQuery and appends it to what
        // the view already shows.
        ApiObserver<List<SearchUser>> observer = new ApiObserver<List<SearchUser>>() {
            @Override
            public void onSuccess(List<SearchUser> o) {
                view.appendResults(o);
            }

            @Override
            public void onFinish() {
                view.setRefreshing(true);
            }

            @Override
            public void showError(int errorCode, String message) {
                // Undoes the page++ below so the failed page is requested again: from page 2, a
                // failure returns the counter to 1 and the next onRetry asks for page 2 again.
                page--;
            }

            @Override
            public void onDestroy2() {
                page--;
            }
        };
        // Incremented before the request so the request and the stamped items both use the new
        // page number.
        page++;
        apiService.searchPeople(keyword, page)
                .map(searchUsers -> {
                    assignPageAndPos(searchUsers, page);
                    return searchUsers;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    /**
     * Positions restart at 0 on every page, so a user's pos is unique only together with its page:
     * page 2's first user gets page 2, pos 0.
     */
    private void assignPageAndPos(List<SearchUser> users, int page) {
        int size = users.size();
        for (int i = 0; i < size; i++) {
            SearchUser user = users.get(i);

            user.setPage(page);
            user.setPos(i);
        }
    }
}
