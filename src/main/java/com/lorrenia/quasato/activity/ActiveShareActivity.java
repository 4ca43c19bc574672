/*
 * Shows a contest share screen for one recording opened through a route intent. It reads the
 * recording id, activity id and voting time from the intent, fetches the recording, and displays
 * its song, artist and cover images. It then loads the activity's share content and fills a
 * four-column grid with share targets. Data flows intent → loadRecording → showRecording →
 * loadShareParams → adapter, and shareInfo and shareParams are set on that path. A separate button
 * asks the server to notify friends and logs whether that succeeded.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.ResponseCallback;
import com.lorrenia.quasato.bean.RequestBean.ContestCanvassRequest;
import com.lorrenia.quasato.bean.WebActivityBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.share.ActiveShareAdapter;
import com.lorrenia.quasato.share.ShareHelper;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.ShareTracker;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.ui.ShareItemModel;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.utils.AudioConfig;

import java.util.HashMap;
import java.util.Map;

public class ActiveShareActivity extends BaseActivity2 implements ActiveShareAdapter.OnShareClickListener {

    @BindView(R.id.active_share_act_share_iv_blur)
    ImageView activeShareActShareIvBlur;
    @BindView(R.id.active_share_act_share_cover)
    ImageView activeShareActShareCover;
    @BindView(R.id.active_share_act_share_song_name)
    TextView activeShareActShareSongName;
    @BindView(R.id.active_share_act_share_artist)
    TextView activeShareActShareArtist;
    @BindView(R.id.active_share_act_share_btn)
    FrameLayout activeShareActShareBtn;
    @BindView(R.id.active_share_act_share_date)
    TextView activeShareActShareDate;
    @BindView(R.id.active_share_act_share_tv)
    TextView activeShareActShareTv;
    @BindView(R.id.active_share_act_share_rv)
    RecyclerView activeShareActShareRv;
    private ActiveShareAdapter adapter;
    /**
     * Fetched from the app component when the field initializes, before onCreate runs.
     */
    private ApiClient apiService = QuasaToApplication.getAppComponent().getApiService();

    private ShareParams shareParams;
    /**
     * All three stay null unless attachSourceName handles a route intent.
     */
    private String recordingId, activityId, votingTime;
    private MyRecordings shareInfo;
    /**
     * Number of grid columns for the share-target list.
     */
    private int spanCount = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_share_act);
        ButterKnife.bind(this);

        // The adapter must exist before loading starts, because applyShareParams writes share
        // items into it.
        setupRecyclerView();
        attachSourceName(getIntent());
    }

    private void setupRecyclerView() {
        adapter = new ActiveShareAdapter();
        adapter.setListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        activeShareActShareRv.setLayoutManager(layoutManager);
        activeShareActShareRv.setAdapter(adapter);
    }

    private void attachSourceName(Intent intent) {
        if (intent == null) {
            return;
        }
        // Intents that are not route intents are ignored, so no recording is loaded and the views
        // keep their layout content.
        if (com.quavarex.do_.RouteManager.isRouteIntent(intent)) {
            recordingId = getIntent().getStringExtra("recording_id");
            votingTime = getIntent().getStringExtra("votingTime");
            // The voting date is filled in before the ids are checked, so it is set even when the
            // screen then finishes.
            activeShareActShareDate.setText(ResourceUtils.getFormattedString(R.string.active_share_act_share_voting_date, votingTime));
            activityId = getIntent().getStringExtra("activity_id");
            // In a debug build, an empty activity id is replaced with "92" before the check
            // below.
            if (TextUtils.isEmpty(activityId) && AppConfig.isDebug()) {
                activityId = "92";
            }
            // Without both ids the screen closes at once and no request is made.
            if (TextUtils.isEmpty(recordingId) || TextUtils.isEmpty(activityId)) {
                finish();
            } else {
                loadRecording(recordingId);
            }
        }
    }

    private void loadRecording(String recordingId) {
        apiService.loadRecording(recordingId, new ResponseCallback<Recordings>() {
            @Override
            public void onError(String msg) {
                // A failed load only shows the message; the screen stays open with layout
                // defaults.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(Recordings data) {
                // The recording is shown only when data is non-null and the screen is not finishing.
                if (data != null && !isFinishing()) {
                    showRecording(data);
                }
            }
        });
    }

    /**
     * Turns the server response into the share model. Missing recording or song parts become null
     * ids or empty strings, and a missing media type is passed as "". The user id is the current
     * user's, not one taken from the response.
     */
    private MyRecordings buildShareInfo(Recordings recordings) {
        if (recordings == null) {
            return null;
        }
        MyRecordings shareInfo = new MyRecordings();
        shareInfo.setRecordingId(recordings.recording != null ? recordings.recording.id : null);
        shareInfo.setComposeSettings(recordings.recording != null ? recordings.recording.smId : null);
        shareInfo.setSongId(recordings.song != null ? recordings.song.id : null);
        shareInfo.setRecordingType(AudioConfig.getMediaTypeCode(recordings.recording != null ? recordings.recording.media_type : ""));
        shareInfo.setUserId(UserManager.instance.getCurrentUserId());
        shareInfo.setSongImgUrl(recordings.song != null ? recordings.song.cover_image : "");
        shareInfo.setWebUrl(recordings.recording != null ? recordings.recording.web_url : "");
        shareInfo.setSongName(recordings.song != null ? recordings.song.title : "");
        return shareInfo;
    }

    private void showRecording(Recordings recordings) {
        if (recordings == null) {
            return;
        }
        // Song and user are both optional, and each part of the UI is updated only when its data
        // is present.
        if (recordings.song != null) {
            activeShareActShareSongName.setText(recordings.song.title);
        }
        if (recordings.user != null) {
            activeShareActShareArtist.setText(recordings.user.stageName);
            // Unverified users have every compound drawable cleared from the artist text.
            if (!recordings.user.isBlueVerify()) {
                activeShareActShareArtist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            activeShareActShareArtist.setVisibility(View.VISIBLE);
        }
        if (recordings.recording != null) {
            // The same cover URL is loaded twice: once as is into the cover view, and once with a
            // rounded border transform into the background view.
            GlideSdk.with(ActiveShareActivity.this)
                    .load(recordings.recording.cover_image)
                    .into(activeShareActShareCover);
            GlideSdk.with(ActiveShareActivity.this)
                    .load(recordings.recording.cover_image)
                    .transform(new RoundCornerBorderTransform(this, 50, 4))
                    .into(activeShareActShareIvBlur);
        }
        // Share data is requested only after a recording has been shown, so shareInfo follows from
        // that response.
        loadShareParams(recordings);
    }

    @OnClick(R.id.active_share_act_share_btn)
    public void onViewClicked() {
        // The request carries the recordingId field read from the intent.
        ContestCanvassRequest request = new ContestCanvassRequest(recordingId);
        QuasaToApplication.getAppComponent()
                .getApiService()
                .notifyFriends(request)
                .subscribe(new ApiObserver<EmptyResponse>() {
                    @Override
                    public void onSuccess(EmptyResponse model) {
                        onNotifySuccess(model);
                    }

                    // A plain helper inside the observer, called from onSuccess; it is not an
                    // override.
                    public void onNotifySuccess(EmptyResponse response) {
                        ToastUtils.showToast(R.string.active_share_act_share_notify_success);
                        logNotifyResult(true, recordingId);
                    }

                    // Both error paths show the same failure toast and log result false.
                    @Override
                    public void showError(int code, String message) {
                        ToastUtils.showToast(R.string.active_share_act_share_notify_fail);
                        logNotifyResult(false, recordingId);
                    }

                    @Override
                    public void onDestroy2() {
                        ToastUtils.showToast(R.string.active_share_act_share_notify_fail);
                        logNotifyResult(false, recordingId);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Records a "notify" click event under the current top page's name and source, with the
     * recording id and a boolean result.
     */
    private void logNotifyResult(boolean result, String recordingId) {
        Map<String, Object> param = new HashMap<>();
        param.put("recording_id", recordingId);
        param.put("result", result);
        EventLogger.getInstance().trackClick(StateManager.getInstance().getTopPageName(), "notify", StateManager.getInstance().getTopPageSource(), param);
    }

    @OnClick(R.id.active_share_act_close)
    public void onCloseClicked() {
        finish();
    }

    private void loadShareParams(Recordings recordings) {
        // shareInfo is assigned before the request, so it is already set by the time share items
        // reach the adapter.
        shareInfo = buildShareInfo(recordings);
        if (shareInfo == null) {
            return;
        }
        //加载分享通用的数据
        ShareHelper.ShareManager.getShareContentByActivity(activityId).subscribe(new ApiObserver<WebActivityBean>() {
            @Override
            public void onSuccess(WebActivityBean webActivityBean) {
                applyShareParams(webActivityBean);
            }

            public void applyShareParams(WebActivityBean data) {
                shareParams = ShareManager.INSTANCE.buildWebParams(data);
                // The full target list is filtered against the new shareParams, then passed to the
                // adapter together with shareInfo.
                adapter.updateShares(ShareHelper.ShareManager.filterShareItems(ShareManager.INSTANCE.getShareTargets(), shareParams), shareInfo);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDestroy2() {
            }

            @Override
            public void showError(int code, String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public void onShareClick(ActiveShareAdapter.ViewHolder holder, int position, ShareItemModel model) {
        ShareManager2.INSTANCE.shareRecording(this, shareInfo.getRecordingId(), model.getTypeId(), shareParams);
        ShareTracker.trackWebSharePageClick(model.getShareTypeName(), shareInfo.getRecordingId(), 1);
    }

    @Override
    public String getPageName() {
        return "contest_share";
    }
}
