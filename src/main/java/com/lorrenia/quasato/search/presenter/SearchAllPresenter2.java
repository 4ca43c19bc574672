/*
 * Runs the combined search for a keyword and hands one SearchAllBean to the view. onQuery records
 * the keyword in search history, shows loading, then picks one of two request chains by ktvMode.
 * The normal chain fetches the combined results, attaches matching posts through fetchTrend, and
 * stamps page and position through prepareBean on an io thread before delivering on the main
 * thread. The KTV chain calls searchKtvAll, stamps the same fields and passes through the RxCache
 * write-through transformer. Both chains end in one ApiObserver that drives the view's loading,
 * result, error and empty states and logs analytics, and its subscription is held in a
 * CompositeDisposable that destroy() clears.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.search.SearchModeHelper;
import com.lorrenia.quasato.search.bean.SearchAllBeanM;
import com.lorrenia.quasato.trend.bean.TrendResponseModel;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchAllPresenter2 implements SearchContract.SearchCallback {

    public static final String TAG = SearchAllPresenter2.class.getSimpleName();
    @Inject
    SearchHistoryManager historyManager;
    @Inject
    ApiClient apiService;

    private SearchContract.SearchView<SearchAllBean> view;

    private CompositeDisposable disposables;
    /**
     * Last keyword passed to onQuery. The success callback reads this field when the response
     * arrives, not the argument captured at call time, so after a second onQuery it holds the
     * newer keyword.
     */
    private String keyword;


    /**
     * Only assigned here, so both request chains always ask for page 1, matching the page 1 that
     * assignPageAndPosition hard-codes.
     */
    private int page = 1;
    /**
     * Passed to SearchModeHelper.isKtvMode both to choose the request chain in onQuery and to set
     * the ktvFrom flag on songs.
     */
    private int ktvMode;

    public SearchAllPresenter2(SearchContract.SearchView<SearchAllBean> view, int ktvMode) {
        this.view = view;
        disposables = new CompositeDisposable();
        this.ktvMode = ktvMode;

        // historyManager and apiService are filled here, before the constructor returns, so
        // onQuery can use them right away.
        DaggerSearchComponent
                .builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void destroy() {
        // Cancels every request registered in onQuery. With RxJava's CompositeDisposable, anything
        // added after this call is disposed at once.
        disposables.dispose();
    }

    @Override
    public void start4() {

    }

    @Override
    public void onQuery(String keyword) {
        this.keyword = keyword;
        // History is written before the request, so the keyword is recorded whether or not the
        // search succeeds.
        historyManager.addHistory(new SearchHistoryBean(keyword, System.currentTimeMillis()));
        view.showLoading();
        ApiObserver<SearchAllBean> observer = new ApiObserver<SearchAllBean>() {
            @Override
            public void onSuccess(SearchAllBean o) {
                view.showResults(o);
                if (o.hasRecSongs()) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search",
                            "show_search_result_recommend");
                }
                // This condition and the one below are exact opposites, so each response logs
                // either search_fail or the success event, never both. A response with only tags,
                // topics or users and no songs or singers counts as a failure.
                if (!o.hasSingers() && !o.hasSongs()) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search",
                            "search_fail", SearchAllPresenter2.this.keyword);

                    // The failure goes to two trackers: AppEventTracker gets the keyword as a
                    // single parameter and EventLogger gets it in a map.
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("keyword", SearchAllPresenter2.this.keyword);
                    EventLogger.getInstance().logEvent("search", "search_fail", null, map2);
                }

                if (o.hasSingers() || o.hasSongs()) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "show_search_result_all_success", SearchAllPresenter2.this.keyword);

                    Map<String, Object> map = new HashMap<>();
                    map.put("keyword", SearchAllPresenter2.this.keyword);
                    EventLogger.getInstance().logEvent("search_result", "show_search_result_all_success", null, map);

                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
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

        // flatMap starts the posts request only after the combined result arrives. prepareBean
        // then runs on the same io thread before the result is moved to the main thread.
        if (!SearchModeHelper.isKtvMode(ktvMode)) {
            apiService.searchAll(keyword, page)
                    .<SearchAllBean>flatMap(searchAll -> fetchTrend(keyword, searchAll))
                    .map(searchAllBean -> prepareBean(searchAllBean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            LogUtils.warn(TAG, "robin--->" + "searchKtvAll");
            // KTV mode goes through getApiService() directly and stamps page and position in an
            // inline map instead of prepareBean, then sends the result through RxCache's
            // write-through transformer.
            apiService.getApiService().searchKtvAll(keyword, page, 0)
                    .map(new Function<SearchAllBean, SearchAllBean>() {
                        @Override
                        public SearchAllBean apply(SearchAllBean searchAllBean) throws Exception {
                            assignPageAndPosition(searchAllBean);
                            return searchAllBean;
                        }
                    })
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer);
        }


        // Registered after subscribe so destroy() can cancel the request. Each onQuery adds one
        // more disposable, and none is removed before destroy().
        disposables.add(observer.getDisposable());
    }

    // Attaches the matching posts to the search result; if that request fails the result is passed on unchanged.
    private ObservableSource<SearchAllBeanM> fetchTrend(String keyword, SearchAllBeanM searchAllBeanM) throws Exception {
        return apiService.getSearchPostTweet(keyword, page)
                .map(trendResponseModel -> mergeFeedList(searchAllBeanM, trendResponseModel))
                .onErrorReturnItem(searchAllBeanM);
    }

    /**
     * Wraps assignPageAndPosition so it can serve as a map step that returns the same bean it was
     * given.
     */
    private SearchAllBean prepareBean(SearchAllBean searchAllBean) throws Exception {
        assignPageAndPosition(searchAllBean);
        return searchAllBean;
    }

    /**
     * Stamps every item with page 1 and its index within its own list, so positions restart at 0
     * in each section: with 3 songs and 2 artists, the songs get pos 0, 1, 2 and the artists pos
     * 0, 1. Only the best song, songs and recommended songs carry the ktvFrom flag. A section
     * whose has-check fails is left untouched.
     */
    private void assignPageAndPosition(SearchAllBean searchAllBean) {
        // best.song is checked for null on top of hasBest before its ktvFrom flag is set.
        if (searchAllBean.hasBest() && searchAllBean.best.song != null) {
            searchAllBean.best.song.setKtvFrom(SearchModeHelper.isKtvMode(ktvMode));
        }

        if (searchAllBean.hasSongs()) {
            List<SearchSong> songs = searchAllBean.songs;
            int len = songs.size();
            for (int i = 0; i < len; i++) {
                SearchSong song = songs.get(i);
                song.setPage(1);
                song.setPos(i);
                song.setKtvFrom(SearchModeHelper.isKtvMode(ktvMode));
            }
        }

        if (searchAllBean.hasSingers()) {
            List<SearchArtist> artists = searchAllBean.artists;
            int len = artists.size();
            for (int i = 0; i < len; i++) {
                SearchArtist artist = artists.get(i);
                artist.setPage(1);
                artist.setPos(i);
            }
        }

        if (searchAllBean.hasTags()) {
            List<SearchTag> tags = searchAllBean.tags;
            int len = tags.size();

            for (int i = 0; i < len; i++) {
                SearchTag tag = tags.get(i);
                tag.setPage(1);
                tag.setPos(i);
            }
        }
        if (searchAllBean.hasTopic()) {
            List<TopicModel> topics = searchAllBean.topics;
            int len = topics.size();
            for (int i = 0; i < len; i++) {
                TopicModel topic = topics.get(i);
                topic.setPage(1);
                topic.setPos(i);
            }
        }
        if (searchAllBean.hasUsers()) {
            List<SearchUser> users = searchAllBean.users;
            int len = users.size();
            for (int i = 0; i < len; i++) {
                SearchUser user = users.get(i);
                user.setPage(1);
                user.setPos(i);
            }
        }

        // recArtists is null-checked on top of hasRecSingers. Only entries whose isArtist is true
        // are flagged as recommended; the others get just page and position.
        if (searchAllBean.hasRecSingers() && searchAllBean.recArtists != null) {
            List<SearchArtist> artists = searchAllBean.recArtists;
            int len = artists.size();
            for (int i = 0; i < len; i++) {
                SearchArtist artist = artists.get(i);
                artist.setPage(1);
                artist.setPos(i);
                if (artist.isArtist) {
                    artist.setRecommend(true);
                }
            }
        }

        // Every recommended song is flagged as a recommendation, unlike recommended artists.
        if (searchAllBean.hasRecSongs()) {
            List<SearchSong> songs = searchAllBean.recSongs;
            int len = songs.size();
            for (int i = 0; i < len; i++) {
                SearchSong song = songs.get(i);
                song.setPage(1);
                song.setPos(i);
                song.setRecommend(true);
                song.setKtvFrom(SearchModeHelper.isKtvMode(ktvMode));
            }
        }
    }

    @Override
    public void onRetry() {

    }

    /**
     * Overwrites feedList on the bean passed in and returns that same object, so onSuccess
     * receives the bean from the first request with the posts attached.
     */
    private static SearchAllBeanM mergeFeedList(SearchAllBeanM searchAllM, TrendResponseModel responseModel) throws Exception {
        searchAllM.feedList = responseModel.getFeedList();
        return searchAllM;
    }


}
