/*
 * Runs a paged song search. onQuery resets to page 1 and replaces results; onRetry moves to the
 * next page and appends to them. results holds the songs together with any ad items that adLoader
 * inserts, and the ad callbacks re-show it whenever an insert changes it. keyword and page are
 * shared between the two calls, so onRetry depends on an earlier onQuery. Before delivery,
 * markSongs tags each song with its page, its position within that page and a ktv source derived
 * from source.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchSongsBean;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.nativead.NativeAdInserter;
import com.lorrenia.quasato.search.SearchModeHelper;
import com.lorrenia.quasato.user.UserManager;

import com.lorrenia.framework.network.kit.ApiObserver;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SearchSongPresenter implements SearchContract.SearchCallback {

    private static final String TAG = SearchSongPresenter.class.getSimpleName();
    /**
     * Set by onQuery and reused by every later onRetry.
     */
    private String keyword;
    ApiClient apiService;

    private SearchContract.SearchView<List<Object>> view;
    /**
     * Optional; while it is null, all ad steps are skipped.
     */
    private NativeAdInserter adLoader;

    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * One list for the whole query, holding songs and ad items. It is passed to the view by
     * reference.
     */
    private List<Object> results = new ArrayList<>();
    /**
     * onQuery sets this to 1, and onRetry increments it before its request. A failed retry
     * decrements it again.
     */
    private int page = 1;
    /**
     * Passed to SearchModeHelper.getKtvFrom for every song; the one-argument constructor uses 1.
     */
    private int source;

    public SearchSongPresenter(SearchContract.SearchView<List<Object>> view, int source) {
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        this.source = source;
        DaggerSearchComponent.builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
    }

    public SearchSongPresenter(SearchContract.SearchView<List<Object>> view) {
        this(view, 1);
    }

    public void setAdLoader(NativeAdInserter adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void refreshAds() {
        if (adLoader != null) {
            // Passes isVip as a supplier so that adLoader can check VIP status at the moment it
            // inserts.
            adLoader.retry(this::handleAdRefresh, UserManager.INSTANCE::isVip);
        }
    }

    private Unit handleAdRefresh(Boolean changed) {
        // Inserts only into a non-empty list, so ads that arrive before any songs are not shown on
        // their own. The view refreshes only when insertAds reports a change.
        if (!results.isEmpty()) {
            if (adLoader.insertAds(results, changed)) {
                view.showResults(results);
            }
        }
        // Returns null because these methods fill Kotlin function parameters typed to return Unit.
        return null;
    }

    private Unit handleAdLoad(Boolean changed) {
        if (!results.isEmpty()) {
            if (adLoader.insertAds(results, changed)) {
                view.showResults(results);
            }
        }
        return null;
    }

    private Unit handleLoadMoreAds(Boolean changed) {
        if (!results.isEmpty()) {
            if (adLoader.insertAds(results, changed)) {
                view.showResults(results);
            }
        }
        return null;
    }

    @Override
    public void onQuery(String keyword) {
        this.keyword = keyword;
        view.showLoading();
        ApiObserver observer = new ApiObserver<SearchSongsBean>() {

            @Override
            public void onSuccess(SearchSongsBean data) {
                handleFirstPage(data);
            }

            // Marks the songs again with the current page. Recommended songs replace the normal
            // list without ads and go to showRecommend; otherwise the songs get ads inserted with
            // true and go to showResults.
            public void handleFirstPage(SearchSongsBean data) {
                results.clear();
                markSongs(data, page);

                // Only the first suggestion string is shown.
                if (data.hasSuggest()) {
                    view.showMessage(data.suggest.get(0));
                }
                if (data.hasRecSongs()) {
                    results.addAll(data.recSongs);
                    view.showRecommend(results);
                } else {
                    // When songs is null, results stays empty and the view is still given the
                    // empty list.
                    if (data.songs != null) {
                        results.addAll(data.songs);
                        if (!results.isEmpty() && adLoader != null) {
                            adLoader.insertAds(results, true);
                        }
                    }
                    view.showResults(results);
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
                view.setRefreshing(true);
            }

            @Override
            public void showError(int resultCode, String message) {
                view.showError();
            }

            @Override
            public void onDestroy2() {
                view.showEmpty();
            }
        };
        // The ad request starts before the song request. handleAdLoad then does nothing unless
        // results already holds items at the time it runs.
        if (adLoader != null) {
            adLoader.refresh(this::handleAdLoad, UserManager.INSTANCE::isVip);
        }
        // The map step reads page when the response arrives on the io thread, so page must already
        // be reset here.
        page = 1;
        apiService.searchSongs(keyword, page)
                .map(this::applyFirstPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
        disposables.add(observer.disposeAll());
    }

    /**
     * Tags songs on the io thread before the observer sees them.
     */
    private SearchSongsBean applyFirstPage(SearchSongsBean data) throws Exception {
        markSongs(data, page);
        return data;
    }

    @Override
    public void onRetry() {
        ApiObserver observer = new ApiObserver<SearchSongsBean>() {

            @Override
            public void onSuccess(SearchSongsBean data) {
                handleNextPage(data);
            }

            public void handleNextPage(SearchSongsBean data) {
                // A recommendation response on a later page appends nothing and passes null to
                // showRecommend.
                if (data.hasRecSongs()) {
                    view.showRecommend(null);
                } else {
                    List list = null;
                    // start is the size before appending, so the sublist covers the new songs plus
                    // any items that insertAds placed at or after that index. For example, 20
                    // existing items and 10 new songs give subList(20, 30) when no ads are added.
                    // If songs is null, appendResults receives null.
                    int start = results.size();
                    if (data.songs != null) {
                        results.addAll(data.songs);
                        if (!results.isEmpty() && adLoader != null) {
                            adLoader.insertAds(results, false);
                        }
                        // subList is a live view of results, not a copy.
                        list = results.subList(start, results.size());
                    }
                    view.appendResults(list);
                }
            }

            @Override
            public void onFinish() {
                view.setRefreshing(true);
            }

            @Override
            public void showError(int resultCode, String message) {
                // Rolls the page back so that the next onRetry asks for the same page again; for
                // example, a failed page 2 returns page to 1, and the retry requests 2.
                page--;
            }

            @Override
            public void onDestroy2() {
                page--;
            }
        };
        if (adLoader != null) {
            adLoader.load(this::handleLoadMoreAds, UserManager.INSTANCE::isVip);
        }
        // Advanced before the request so that applyNextPage tags songs with the new page number.
        page++;
        apiService.searchSongs(keyword, page)
                .map(this::applyNextPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer.disposeAll());
    }

    public void removeItem(Object result) {
        // Removes only the first equal element, and does not refresh the view.
        results.remove(result);
    }

    private SearchSongsBean applyNextPage(SearchSongsBean data) throws Exception {
        markSongs(data, page);
        return data;
    }

    /**
     * pos is the 0-based index within this response, not within results; for example, the third
     * song of page 2 gets page 2 and pos 2. Only recSongs get the recommend flag. Recommended and
     * normal songs are never both tagged in one call.
     */
    private void markSongs(SearchSongsBean data, int page) {
        int i = 0;
        if (data.hasRecSongs()) {
            List<SearchSong> songs = data.recSongs;
            if (songs != null) {
                int size = songs.size();
                for (i = 0; i < size; i++) {
                    SearchSong song = songs.get(i);
                    song.setPage(page);
                    song.setPos(i);
                    song.setRecommend(true);
                    song.setKtvFrom(SearchModeHelper.getKtvFrom(source));
                }
            }
        } else {
            List<SearchSong> songs = data.songs;
            if (songs != null) {
                int size = songs.size();
                for (i = 0; i < size; i++) {
                    SearchSong song = songs.get(i);
                    song.setPage(page);
                    song.setPos(i);
                    song.setKtvFrom(SearchModeHelper.getKtvFrom(source));
                }
            }
        }
    }

    /**
     * Loads nothing at start; all work begins in onQuery.
     */
    @Override
    public void start4() {
    }
}
