/*
 * Drives a recommended-artists screen by combining a network load of artist sections with a cached
 * artist list, and delivers both to a RecommendArtistView. start4 injects apiService and
 * recommendArtistModel, then starts both loads one after the other. Nothing orders their results
 * relative to each other, so the view may receive either one first. Follow changes are passed
 * straight to the view. Each subscription is tracked in a CompositeDisposable that destroy clears.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.SingArtistBean;
import com.lorrenia.quasato.bean.local.RecommendArtistBean;
import com.lorrenia.quasato.config.RecommendArtistCache;
import com.lorrenia.quasato.injection.FragmentComponent;
import com.lorrenia.quasato.presenter.RecommendArtistView;

import java.util.List;

public class RecommendArtistPresenter implements com.lorrenia.quasato.presenter.RecommendArtistPresenter {

    private RecommendArtistView view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Injected source of cached artists, read on the io scheduler in showRecommendError.
     */
    RecommendArtistCache recommendArtistModel;
    ApiClient apiService;

    public RecommendArtistPresenter(RecommendArtistView view) {
        this.view = view;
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
        onRecommendLoaded();
        showRecommendError();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRecommendFollowChanged(String type, String actionUrl) {
        // type and actionUrl are passed on unchanged, and the view decides which request to make.
        view.followArtistRequest(type, actionUrl);
    }

    @Override
    public void onRecommendLoaded()
    {
        DisposableObserver<List<SingArtistBean>> observer = new RxObserver<List<SingArtistBean>>() {
            @Override
            public void onDone() {

            }

            @Override
            public void onData(List<SingArtistBean> singArtistBeans) {
                // Each section is checked for artistList first. A section that has both lists is
                // handled only as a followed-artists section, and a section with neither is
                // skipped.
                for (int i = 0, len=singArtistBeans.size(); i < len; i++)
                {
                    SingArtistBean item = singArtistBeans.get(i);
                    if (item.artistList != null)
                    {
                        view.updateFollowState(item.container_title, item.action_url);
                        view.showFollowedArtists(item.artistList);
                        // loadRecommendArtists runs once per matching section, so a response with
                        // two matching sections triggers it twice.
                        view.loadRecommendArtists();
                    }
                    else if (item.labelList != null)
                    {
                        view.showArtistLabels(item.labelList);
                        view.loadRecommendArtists();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                view.showRecommendLoading();
            }

        };
        apiService.loadSingArtists(observer);
        disposables.add(observer.disposeAll());
    }

    @Override
    public void showRecommendError() {
        DisposableObserver<List<RecommendArtistBean>> observer = new RxObserver<List<RecommendArtistBean>>() {


            @Override
            public void onDone() {

            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onData(List<RecommendArtistBean> recommendArtistBeans) {
                view.showRecommendArtists(recommendArtistBeans);
            }
        };
        // loads the cached recommended artists asynchronously
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<RecommendArtistBean>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<RecommendArtistBean>> emitter) throws Exception {
                // Exactly one value is emitted and no completion signal follows. In RxJava 2 a
                // null list from getArtists is turned into an error, and that error reaches the
                // empty onFailure.
                emitter.onNext(recommendArtistModel.getArtists());
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
        // Tracked like the network load, so destroy also stops the cache result from reaching the
        // view.
        disposables.add(observer.disposeAll());
    }
}
