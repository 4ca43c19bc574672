package com.lorrenia.quasato.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiService;
import com.lorrenia.quasato.bean.RecordingJoined;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the recordings that joined one collab recording, a page at a time: onRetry loads the first
 * page again, onRefresh the next one through the server's cursor. Each page shows the whole list
 * loaded so far.
 */
public class CollabJoinPresenter implements ListContract.ListCallback {

    private final String recordingId;
    private final ListContract.ListView2<UpNextRecording> view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<UpNextRecording> recordings = new ArrayList<>();
    private String callback;

    public CollabJoinPresenter(String recordingId, ListContract.ListView2<UpNextRecording> view) {
        this.recordingId = recordingId;
        this.view = view;
    }

    @Override
    public void start4() {
        onRetry();
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }

    @Override
    public void onRetry() {
        view.showLoading();
        load(api().getCollabJoined(recordingId), true);
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(callback)) {
            view.setRefreshing5(true);
            return;
        }
        load(api().getCollabJoinedMore(callback), false);
    }

    private static ApiService api() {
        return QuasaToApplication.getAppComponent().getApiService().getApiService();
    }

    private void load(Observable<RecordingJoined> request, final boolean firstPage) {
        ApiObserver<RecordingJoined> observer = new ApiObserver<RecordingJoined>() {
            @Override
            public void onSuccess(RecordingJoined joined) {
                if (firstPage) {
                    recordings.clear();
                }
                callback = joined.callback;
                if (joined.recording_list != null) {
                    for (Recordings item : joined.recording_list) {
                        recordings.add(toItem(item));
                    }
                }
                if (recordings.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showPage(new ArrayList<>(recordings));
                }
                view.setRefreshing5(TextUtils.isEmpty(callback));
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void showError(int code, String message) {
                view.showMessage(message);
            }

            @Override
            public void onNetError() {
                view.showMessage(null);
            }
        };
        request.compose(RxCache.<RecordingJoined>getWriteThroughTransformer()).subscribe(observer);
        disposables.add(observer.disposeAll());
    }

    private static UpNextRecording toItem(Recordings recordings) {
        UpNextRecording item = new UpNextRecording();
        item.recording = recordings.recording;
        item.song = recordings.song;
        item.user = recordings.getUser();
        item.user_invite = recordings.user_invite;
        item.star = recordings.star;
        return item;
    }
}
