/*
 * Lists recordings related to one song, with the first page from loadRecordingsRelated and later
 * pages from loadCollabRelatedMore using the callback token of the previous response. It looks up
 * the API service from the application component on every request, so start4 only creates the list
 * before calling onRetry. The same recordings list is cleared on retry and appended to on each
 * further page.
 */
package com.lorrenia.quasato.discover2;

import android.text.TextUtils;

import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.RecordingRelated;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording;

import java.util.ArrayList;
import java.util.List;

public class RecordingPresenter
        implements ListContract.ListCallback {
    /**
     * Next-page token; when it is empty or null, onRefresh makes no request.
     */
    private String nextCallback;
    private String songId;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private ListContract.ListView2<UpNextRecording> view;
    private List<UpNextRecording> recordings;


    public RecordingPresenter(String songId, ListContract.ListView2<UpNextRecording> view) {
        this.view = view;
        this.songId = songId;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void start4() {

        recordings = new ArrayList<UpNextRecording>();
        onRetry();
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void onRefresh() {
        if(TextUtils.isEmpty(nextCallback)){
            view.setRefreshing5(false);
        }else{
            DisposableObserver<RecordingRelated> observer = new DisposableObserver<RecordingRelated>() {
                @Override
                public void onComplete() {
                    view.showEmpty();
                }

                @Override
                public void onError(Throwable e) {
                    // nextCallback is left as it was, so the next onRefresh asks for the same page
                    // again.
                    view.setRefreshing5(true);
                }

                @Override
                public void onNext(RecordingRelated recordingRelated) {
                    nextCallback = recordingRelated.callback;
                    // Adds to the list kept since onRetry, so all loaded pages stay shown
                    // together.
                    recordings.addAll(recordingRelated.recording_list);
                    view.showPage(recordings);
                    if(!TextUtils.isEmpty(nextCallback)){
                        view.setRefreshing5(true);
                    }else{
                        view.setRefreshing5(false);
                    }
                }
            };
            // The stored token is passed as it is, and the response's own token replaces it in
            // onNext.
            QuasaToApplication.getAppComponent().getApiService().loadCollabRelatedMore(nextCallback,observer);
            disposables.add(observer.disposeAll());
        }
    }

    @Override
    public void onRetry() {
        view.hideLoading();
        DisposableObserver<RecordingRelated> observer = new DisposableObserver<RecordingRelated>() {
            @Override
            public void onComplete() {
                view.showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                view.showEmpty();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(RecordingRelated recordingRelated) {
                nextCallback = recordingRelated.callback;
                // Clearing rather than replacing keeps the recordings instance that onRefresh
                // later appends to.
                recordings.clear();
                recordings.addAll(recordingRelated.recording_list);
                view.showPage(recordings);
                // setRefreshing5 gets whether the response carried another page token.
                if(!TextUtils.isEmpty(nextCallback)){
                    view.setRefreshing5(true);
                }else{
                    view.setRefreshing5(false);
                }
            }
        };
        QuasaToApplication.getAppComponent().getApiService().loadRecordingsRelated(songId,observer);
        disposables.add(observer.disposeAll());
    }
}
