/*
 * Runs artist search for a view. onQuery fetches page 1 for a keyword and shows it as results or
 * as recommendations; onRetry fetches the next page for the same keyword and appends it. Each
 * response is mapped on an io thread so that every artist is stamped with its page and index. It
 * is then delivered on the main thread to an ApiObserver, whose callbacks also drive the view's
 * loading, error and empty states. onRetry reuses the keyword and page that onQuery stored, so
 * onQuery must run first. destroy disposes every pending request.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchArtistsBean;
import com.lorrenia.quasato.general.collab.SearchContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 用户列表的返回 Presenter
 */

public class SearchArtistPresenter implements SearchContract.SearchCallback {
    private static final String TAG = SearchArtistPresenter.class.getSimpleName();

    @Inject
    ApiClient searchApi;
    /**
     * Replaced by the list from the latest onQuery response; the list built in the constructor is
     * only a placeholder.
     */
    private List<SearchArtist> artists;
    /**
     * The 1-based page last requested; onQuery resets it and onRetry advances it.
     */
    private int page = 1;
    private String keyword;
    private CompositeDisposable disposables;
    private SearchContract.SearchView<List<SearchArtist>> view;

    public SearchArtistPresenter(SearchContract.SearchView<List<SearchArtist>> view) {
        this(view, 1);
    }

    public SearchArtistPresenter(SearchContract.SearchView<List<SearchArtist>> view, int mode) {
        this.view = view;
        this.disposables = new CompositeDisposable();
        artists = new ArrayList<>();
        // Fills searchApi; any query made before this injection would hit a null client.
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
        // Loading is hidden again in onFinish.
        view.showLoading();

        ApiObserver<SearchArtistsBean> observer = new ApiObserver<SearchArtistsBean>() {
            @Override
            public void onSuccess(SearchArtistsBean searchArtistsBean) {
                // Only the first suggestion is passed to the view.
                if (searchArtistsBean.hasSuggest()) {
                    view.showMessage(searchArtistsBean.suggest.get(0));
                }
                // A recommendation response carries its artists in recArtists rather than artists,
                // so the two cases go to different view methods.
                if (searchArtistsBean.isRecResult()) {
                    artists = searchArtistsBean.recArtists;
                    view.showRecommend(artists);
                } else {
                    artists = searchArtistsBean.artists;
                    view.showResults(artists);
                }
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
        // A new query always starts again from page 1, discarding the paging from earlier retries.
        page = 1;
        // The page field is read again inside map when the response arrives, so the numbering uses
        // the page value current at that moment.
        searchApi.searchArtists(keyword, page)
                .map(this::numberArtistsOnSearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Registering the disposable lets destroy cancel this request if it is still running.
        disposables.add(observer.getDisposable());
    }

    private SearchArtistsBean numberArtistsOnSearch(SearchArtistsBean returnBean) throws Exception {
        assignPageAndPosition(returnBean, page);
        return returnBean;
    }

    @Override
    public void onRetry() {
        // Loads the next page for the stored keyword and appends it to what the view already
        // shows.
        ApiObserver<SearchArtistsBean> observer = new ApiObserver<SearchArtistsBean>() {
            @Override
            public void onSuccess(SearchArtistsBean searchArtistsBean) {
                if (searchArtistsBean.isRecResult()) {
                    view.appendResults(searchArtistsBean.artists);
                } else {
                    view.appendResults(searchArtistsBean.artists);
                }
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
        // Incremented before the request so the call and the numbering both use the new page; for
        // example, after onQuery a retry requests page 2.
        page++;
        searchApi.searchArtists(keyword, page)
                .map(this::numberArtistsOnRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    private SearchArtistsBean numberArtistsOnRefresh(SearchArtistsBean returnBean) throws Exception {
        assignPageAndPosition(returnBean, page);
        return returnBean;
    }


    /**
     * Stamps each artist in whichever list the response uses with the page and its zero-based
     * index. For a page 2 response with three artists, they get page 2 and positions 0, 1 and 2. A
     * null list is skipped.
     */
    private void assignPageAndPosition(SearchArtistsBean returnBean, int page) {
        if (returnBean.isRecResult()) {
            List<SearchArtist> recArtists = returnBean.recArtists;
            if (recArtists != null) {
                int length = recArtists.size();
                for (int i = 0; i < length; i++) {

                    SearchArtist artist = recArtists.get(i);
                    artist.setPage(page);
                    artist.setPos(i);
                    // Within a recommendation response, only entries flagged isArtist are marked
                    // as recommended.
                    if (artist.isArtist) {
                        artist.setRecommend(true);
                    }
                }
            }
        } else {
            List<SearchArtist> artists = returnBean.artists;
            if (artists != null) {
                int length = artists.size();
                for (int i = 0; i < length; i++) {
                    SearchArtist artist = artists.get(i);
                    artist.setPage(page);
                    artist.setPos(i);
                }
            }
        }
    }

}
