/*
 * Shows the sizes of four kinds of local data (recordings on disk, cached song data, player and
 * animation caches, and saved drafts) and lets the user clear the first three after a
 * confirmation. A confirmed choice shows a progress dialog and runs ClearCacheTask off the main
 * thread with the chosen type. When the task finishes it sends a message to the handler, which
 * re-measures every size, hides the dialog and shows a success toast. Sizes are measured on create
 * and again on every resume. Tapping the drafts row opens another screen instead of clearing.
 */
package com.lorrenia.quasato.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.widget.video.MovieAnimView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.ExoPlayerManager;
import com.lorrenia.quasato.player.PlayerHolder;
import com.lorrenia.quasato.break_.launch.DiskCacheChecker;
import com.lorrenia.quasato.break_.launch.SongDataCache;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.FileSizeUtils;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class ClearCacheActivity extends BaseActivity2 {
    @BindView(R.id.search_iv)
    ImageView mIvSearch;
    @BindView(R.id.title_tv)
    TextView mTvTitle;

    @BindView(R.id.rl_videoandaudio_activity_clear_cache)
    RelativeLayout mRlVideoAndAudio;
    @BindView(R.id.tv_num_videoandaudio_activity_clear_cache)
    TextView mTvVideoAndAudioNum;
    @BindView(R.id.rl_accompany_activity_clear_cache)
    RelativeLayout mRlAccompany;
    @BindView(R.id.tv_num_accompany_activity_clear_cache)
    TextView mTvAccompanyNum;
    @BindView(R.id.rl_playcache_activity_clear_cache)
    RelativeLayout mRlPlayCache;
    @BindView(R.id.tv_num_playcache_activity_clear_cache)
    TextView mTvPlayCacheNum;
    @BindView(R.id.rl_drafts_activity_clear_cache)
    RelativeLayout mRlDrafts;
    @BindView(R.id.tv_num_drafts_activity_clear_cache)
    TextView mTvDraftsNum;

    /**
     * Drafts size passed in by the launching screen under "saveLocalSize". Zero means
     * getDraftsSize computes it from the repository instead.
     */
    private long saveLocalSize;

    private ProgressDialogHelper loadingDialog;

    AppPreferences helper;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views. The message's what value is ignored, so every clear type gets the same
     * refresh and toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateViews();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            CommonUtils.showToast(ClearCacheActivity.this, ClearCacheActivity.this.getString(R.string.Clear_the_cache_success));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);

        // Binding must follow setContentView so the annotated views exist before updateViews reads
        // them.
        ButterKnife.bind(this);

        QuasaToApplication.getAppComponent().inject(this);

        loadingDialog = new ProgressDialogHelper(this);
        // Defaults to 0 when the extra is absent, which makes getDraftsSize sum the repository
        // instead.
        saveLocalSize = getIntent().getLongExtra("saveLocalSize", 0);
        // This is the first refresh, and onResume runs another one right after. Only this first
        // pass can use the passed-in drafts size.
        updateViews();
    }

    /**
     * Also serves as the refresh after a clear, called from the handler, so the header state is
     * reapplied each time.
     */
    private void updateViews() {
        if (mIvSearch != null) {
            mIvSearch.setVisibility(View.GONE);
        }

        if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.clear_cache));
        }

        refreshCacheSizes();
    }

    /**
     * Each label is filled in turn. If any step throws, the exception is printed, the remaining
     * labels keep their old text, and saveLocalSize keeps its value.
     */
    private void refreshCacheSizes() {

        try {
            File recordDirFile = new File(StorageUtils.getRecordPath(this.getApplicationContext()));
            long videoAndAudioSize = 0;
            // The record directory may not exist yet, in which case 0 is shown rather than
            // measuring a missing path.
            if (recordDirFile.exists()) {
                videoAndAudioSize = FileSizeUtils.getFileSize(recordDirFile);
            }
            mTvVideoAndAudioNum.setText(TextFormatter.formatFileSize(videoAndAudioSize));

            long cacheSize = SongDataCache.INSTANCE.getCacheSize();
            String cacheStr = TextFormatter.formatFileSize(cacheSize);
            mTvAccompanyNum.setText(cacheStr);

            // The play-cache label totals three locations: the recording cache directory, the
            // player's cache file and the animation cache path. For example, 2,000,000 + 3,000,000
            // + 500,000 gives 5,500,000 in FileSizeUtils's units before formatting.
            long playerCacheSize = 0;
            File playerCacheFile = ExoPlayerManager.getInstance().getRecordingCacheDir();
            playerCacheSize += FileSizeUtils.getFileSize(playerCacheFile);

            File exoCacheFile = PlayerHolder.getPlayer().getCacheFile();
            playerCacheSize += FileSizeUtils.getFileSize(exoCacheFile);

            File animLeaderFile = new File(MovieAnimView.Companion.getCachePath());
            playerCacheSize += FileSizeUtils.getFileSize(animLeaderFile);

            mTvPlayCacheNum.setText(TextFormatter.formatFileSize(playerCacheSize));

            // getDraftsSize runs before the reset below, so on the first refresh it still sees the
            // size passed in the intent.
            mTvDraftsNum.setText(TextFormatter.formatFileSize(getDraftsSize()));

            // From here on, every refresh recomputes the drafts size from the saved recordings.
            saveLocalSize = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCacheSizes();
    }

    private long getDraftsSize() {
        // The size handed over by the caller is used until the first refresh resets it
        long saveLocalSizeCached = saveLocalSize;
        // Only a positive value is used. Zero, from an absent extra or after a refresh, falls
        // through to the repository.
        if (saveLocalSizeCached > 0) {
            return saveLocalSizeCached;
        }
        long recordingFileSizeNum = 0;
        // Sums getRecordingFileSize over every saved recording of the current user, and a null or
        // empty list gives 0. For example, drafts of 100, 200 and 300 give 600.
        List<MyRecordings> datas = RecordingRepository.getInstance()
                .listSavedRecordings(UserManager.INSTANCE.getCurrentUserId());
        if (datas != null && datas.size() > 0) {
            for (MyRecordings data : datas) {
                recordingFileSizeNum += data.getRecordingFileSize();
            }
        }
        return recordingFileSizeNum;
    }

    @OnClick({R.id.back_iv})
    public void clearBack() {
        finish();
    }

    @OnClick(R.id.rl_videoandaudio_activity_clear_cache)
    public void clickVideoAndAudio() {
        showClearDialog(1);
    }

    @OnClick(R.id.rl_accompany_activity_clear_cache)
    public void clickAccompany() {
        showClearDialog(2);
    }

    @OnClick(R.id.rl_playcache_activity_clear_cache)
    public void clickPlayCache() {
        showClearDialog(3);
    }

    @OnClick(R.id.rl_drafts_activity_clear_cache)
    public void clickDrafts() {
        // Drafts are not cleared from this screen: this row hands off through ActivityJumpUtil
        // instead of showing the confirm dialog.
        ActivityJumpUtil.openClearRecordingCache(this);
    }

    /**
     * type picks both the confirm message and the branch in ClearCacheTask: 1 for recordings, 2
     * for the song data cache, 3 for the player and animation caches.
     */
    private void showClearDialog(final int type) {
        String title = "";
        switch (type) {
            case 1:
                title = getString(R.string.confirm_clear_videoandaudio_cache);
                break;
            case 2:
                title = getString(R.string.confirm_clear_accompany_cache);
                break;
            case 3:
                title = getString(R.string.confirm_clear_playchache_cache);
                break;
        }
        // The negative listener is empty, so cancelling or dismissing just closes the dialog
        // without clearing anything.
        new AlertDialog.Builder(this).setCancelable(true).setMessage(title).setNegativeButton(ResourceUtils.getString3(R.string.Cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(ResourceUtils.getString3(R.string.dialog_delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loadingDialog != null) {
                    // The progress dialog stays up until the handler dismisses it after the task
                    // ends.
                    loadingDialog.show();
                }
                new ClearCacheTask().execute(type);
            }
        }).create().show();
    }

    /**
     * A raw AsyncTask: the type travels as params[0] and the result is unused. onPostExecute runs
     * on the main thread once doInBackground returns.
     */
    private class ClearCacheTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // A missing or non-Integer argument, or a type other than 1 to 3, clears nothing but
            // still leads to the success toast through onPostExecute.
            if (params != null && params.length > 0 && params[0] instanceof Integer) {
                switch ((int) params[0]) {
                    case 1:
                        // Delegates to DiskCacheChecker with the flag true, and what gets removed
                        // is decided there.
                        DiskCacheChecker.getInstance().checkAllRecordFiles(true);
                        break;
                    case 2:
                        SongDataCache.INSTANCE.clearCache();
                        break;
                    case 3:
                        ExoPlayerManager.getInstance().clearRecordingCache();
                        // The player cache file and the animation cache path are deleted directly,
                        // matching the three locations summed in refreshCacheSizes.
                        StorageUtils.deleteFile(PlayerHolder.getPlayer().getCacheFile());
                        File animLeaderFile = new File(MovieAnimView.Companion.getCachePath());
                        StorageUtils.deleteFile(animLeaderFile);
                        break;
                    default:
                        break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The refresh goes through the handler rather than running inline, and handleMessage
            // does not read the 1.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "clear_cache";
    }
}
