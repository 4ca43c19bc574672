/*
 * Fetches a song's details and the parties recommended alongside it, pushing each result to the
 * view as it arrives. start runs the FragmentComponent injection and then fires both requests
 * without waiting for either, so the two responses can reach the view in either order. Both
 * requests are tracked in disposables, which stop clears, and no state is kept besides the ids
 * given at construction.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.SongPartyRecommendBean;
import com.lorrenia.quasato.injection.FragmentComponent;
import com.lorrenia.quasato.presenter.LiveSongContract;
import com.lorrenia.quasato.sing.bean.SongBean;
import com.lorrenia.quasato.api.ApiClient;

public class PartyRecommendPresenter implements LiveSongContract.LiveSongView{
    private LiveSongContract.LiveSongPresenter view;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private String songId;
    private String partyId;

    public PartyRecommendPresenter(String songId,String partyId,LiveSongContract.LiveSongPresenter view){
        this.songId = songId;
        this.partyId = partyId;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }
    ApiClient api;
    @Override
    public void start() {
        FragmentComponent.builder().component(QuasaToApplication.getAppComponent()).build().inject(this);
        loadSong();
        loadPartyRecommend();
    }

    private void loadPartyRecommend(){
        // Completion and errors are ignored here, so a failed load leaves the party list as it
        // was.
        DisposableObserver<SongPartyRecommendBean> disposableObserver = new DisposableObserver<SongPartyRecommendBean>(){
            @Override
            public void onNext(SongPartyRecommendBean songPartyRecommendBean) {
                // A null response is skipped rather than passed to the view.
                if(songPartyRecommendBean!=null){
                    view.showLiveParties(songPartyRecommendBean.partyItemList);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        };
        api.loadSongLivePeople(partyId,"0",disposableObserver);
        disposables.add(disposableObserver.disposeAll());
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    @Override
    public void onLiveSongsLoaded() {
        // Only passes the two stored ids to the view; no request is made.
        view.showLiveSongPair(songId,partyId);
    }

    public void loadSong(){
        DisposableObserver<SongBean> observer = new DisposableObserver<SongBean>() {
            @Override
            public void onError(Throwable e) {
                // Only song-detail failures reach the user, as a message.
                view.showLiveSongMessage(e.getMessage());
            }

            @Override
            public void onNext(SongBean songBean) {
                view.showSongDetail(songBean);
            }

            @Override
            public void onComplete() {

            }
        };
        api.loadSongDetail(partyId,observer);
        disposables.add(observer.disposeAll());
    }
}
