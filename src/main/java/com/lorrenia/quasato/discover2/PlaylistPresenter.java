/*
 * Loads the playlist collection through the injected ApiClient and passes the result to a
 * ListContract.ListView2 listener. The constructor keeps the listener and creates the
 * CompositeDisposable. start4 must run before any load, because it injects apiService and creates
 * the list, and then it calls onRetry, which uses apiService. Each request's observer is
 * registered in the disposable set so that destroy can clear it, and onRefresh does nothing, so
 * this presenter never loads pages.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.PlayLists;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.injection.FragmentComponent;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPresenter implements ListContract.ListCallback {

    /**
     * Holds one entry per request made through onRetry, so a single clear in destroy releases all
     * of them.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    ApiClient apiService;
    private List<PlayLists.PlaylistBean> playlists;
    private ListContract.ListView2<PlayLists.PlaylistBean> listener;

    public PlaylistPresenter(ListContract.ListView2<PlayLists.PlaylistBean> listener) {
        this.listener = listener;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4()
    {
        FragmentComponent
                .builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
        playlists = new ArrayList<>();
        onRetry();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRetry() {
        listener.hideLoading();
        ApiObserver<PlayLists> observer = new ApiObserver<PlayLists>() {
            @Override
            public void onSuccess(PlayLists playLists) {
                // A response with a null playlist field leaves the stored list and the view as
                // they were.
                if (playLists.playlist != null) {
                    playlists = playLists.playlist;
                    listener.showList(playlists);
                }
            }

            @Override
            public void onFinish() {
                listener.showEmpty();
            }

            @Override
            public void showError(int errorCode, String message) {
                listener.showMessage(message);
            }

            @Override
            public void onDestroy2() {
                listener.showLoading();
            }
        };
        apiService.loadPlaylists(observer);
        // The observer's disposeAll() result is added after the request starts, so destroy also
        // covers a request that is still in flight.
        disposables.add(observer.disposeAll());
    }
}
