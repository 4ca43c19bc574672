/*
 * Loads one playlist's detail through ApiClient and passes the result to the view: showLoading
 * before the request, then showRecordContainer on success or onError on failure. The id of the
 * last load is kept so loadRecordContainer and refreshRecordContainer repeat it. Every callback
 * checks for a view first, so results arriving with no view set are dropped.
 */
package com.lorrenia.quasato.playlist;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.ResponseCallback;
import com.lorrenia.quasato.bean.RecordContainerBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.presenter.RecordContainerContract;

public class PlayListDetailPresenter implements RecordContainerContract.RecordContainerPresenter {

    private RecordContainerContract.RecordContainerView view;
    private String playListId;

    @Override
    public void destroy() {

    }

    @Override
    public void start4() {

    }

    @Override
    public void setRecordContainer(RecordContainerBean recordContainerBean) {
        // Skips the network and hands the given bean straight to the view.
        if (this.view != null)
            this.view.showRecordContainer(recordContainerBean);
    }

    @Override
    public void loadRecordContainer() {
        loadPlayList(playListId);
    }

    @Override
    public void refreshRecordContainer() {
        loadPlayList(playListId);
    }

    public void setView(RecordContainerContract.RecordContainerView view) {
        this.view = view;
    }

    public void loadPlayList(String playListId) {
        // Remembered before the request so a later refresh reloads the same playlist.
        this.playListId = playListId;
        if (this.view != null)
            this.view.showLoading();
        // A new ApiClient is built for each load.
        ApiClient client = new ApiClient(CommonUtils.getContext());
        client.loadPlaylistDetail(playListId, new ResponseCallback<RecordContainerBean>() {
            @Override
            public void onSuccess(RecordContainerBean result) {
                if (PlayListDetailPresenter.this.view != null)
                    PlayListDetailPresenter.this.view.showRecordContainer(result);
            }

            @Override
            public void onError(String error) {
                if (PlayListDetailPresenter.this.view != null)
                    PlayListDetailPresenter.this.view.onError();
            }
        });
    }

}
