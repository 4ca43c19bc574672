/*
 * Loads the record for one media bean through a RecordingJumper and passes the response or an
 * error message to the view. start4 calls loadLyric, which builds a new loader, attaches a
 * callback and calls jumpToRecording. The callback checks the cancelled flag that destroy sets, so
 * results that arrive after destroy are dropped. destroy also cancels the current loader, if one
 * was created.
 */
package com.lorrenia.ktvlib.presenter;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.App;
import com.lorrenia.ktvlib.comment2.MediaContract;
import com.lorrenia.ktvlib.party.RecordingJumper;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;

public class LyricPresenter implements MediaContract.View2 {
    private MediaContract.Presenter<LyricInfo> view;
    private SMMediaBean mediaBean;
    private RecordingJumper loader;
    /**
     * Set only by destroy and never reset, so a destroyed presenter stays silent.
     */
    private boolean cancelled = false;

    public LyricPresenter(MediaContract.Presenter<LyricInfo> view, SMMediaBean mediaBean) {
        this.view = view;
        this.mediaBean = mediaBean;
    }

    @Override
    public void start4() {
        loadLyric();
    }

    @Override
    public void destroy() {
        cancelled = true;
        if (loader != null) {
            loader.cancel();
        }
    }

    public void loadLyric() {
        try {
            // An exception thrown while the loader is built or started becomes a fixed error
            // message; failures reported later arrive through onError instead.
            startLoad(mediaBean);
        } catch (Exception e) {
            view.showError("get null lyric!");
        }
    }

    private void startLoad(SMMediaBean mediaBean) {
        loader = new RecordingJumper(App.INSTANCE, mediaBean);
        loader.setCallback(new RecordingJumper.Callback() {
            @Override
            public void onSuccess(GetUserSongResponse response) {
                if (!cancelled)
                    view.showMedia(LyricPresenter.this.mediaBean, response);
            }

            @Override
            public void onError(Exception e, String s, String message) {
                if (!cancelled) {
                    view.showError(message);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        loader.jumpToRecording();
    }

}
