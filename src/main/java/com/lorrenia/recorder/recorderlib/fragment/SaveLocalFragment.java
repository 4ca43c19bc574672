/*
 * Runs a timed save screen. A java.util.Timer ticks every 10 ms and fills a round progress bar
 * over 3000 ms. At 3500 ms it reports completion and the save through the callback, unless cancel
 * came first. The cancel button or back stops the timer and reports onCancel. If the fragment
 * saves its state or is destroyed while the recording is not marked saved, the recording keyed by
 * duration is deleted. The saved and finished flags are shared between the timer thread and the
 * main thread, and apart from onSavedEvent, the code that changes them synchronizes on the
 * fragment.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.framework.utils.BitmapUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.quasato.general.event.RecordingSavedEvent;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.general.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class SaveLocalFragment extends BaseFragment3 implements RoundProgressBar.ProgressListener {

    @BindView(R.id.iv_background_fragment_save_local)
    ImageView mIvBackground;
    @BindView(R.id.rpb_progress_fragment_save_local)
    RoundProgressBar mRpbProgress;
    @BindView(R.id.tv_cancle_fragment_save_local)
    TextView mTvCancle;

    private Timer timer;
    private TimerTask progressTask;
    /**
     * Advanced only on the timer thread, by 10 per tick.
     */
    private int elapsedMs = 0;
    /**
     * 进度条走满所需的毫秒数，之后再过 500 毫秒完成保存
     */
    private final static int SAVE_DURATION = 3000;

    /**
     * Passed to onSaved and used as the id for deleteRecordingById, so it must be set before the
     * fragment can save its state or be destroyed.
     */
    private long duration;
    /**
     * Once true, neither onSaveInstanceState nor onDestroy deletes the recording. The timer sets
     * it at completion, a RecordingSavedEvent also sets it, and cancelSave clears it.
     */
    private boolean saved = false;

    private CompositeDisposable saveDisposable;

    /**
     * Set by cancel, state saving and destroy, so a timer run that comes late does not report
     * completion.
     */
    private boolean finished;
    private SaveCallback callback;
    private Bitmap backgroundBitmap;

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    /**
     * Always returns false after cancelling.
     */
    public boolean onBackPressed() {
        cancelSave();
        return false;
    }

    public void updateProgress(int progress) {
        mRpbProgress.setProgress(progress);
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recorderlib_fragment_save_local, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mRpbProgress.setRoundProgressBarListener(this);
        mRpbProgress.setProgress(0);
        showBackground();
        // Any earlier task and timer are cancelled first, so a recreated view never has two timers
        // advancing elapsedMs.
        if (progressTask != null) {
            progressTask.cancel();

        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        progressTask = new ProgressTask();
        // 启动计时
        timer.schedule(progressTask, 0, 10);

        // 收到保存完成事件后不再删除录音
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        saveDisposable = new CompositeDisposable();
        // The subscription is replaced on each view creation and disposed in onDestroy; events are
        // handled on the main thread.
        saveDisposable.add(CacheManager.getInstance().observe(RecordingSavedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> onSavedEvent(event)));
    }

    private void onSavedEvent(RecordingSavedEvent event) throws Exception{
        saved = true;
    }

    @OnClick(R.id.tv_cancle_fragment_save_local)
    public void clickCancle() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing without a callback. Setting finished blocks the pending completion, and
     * clearing saved lets onDestroy still delete the recording.
     */
    private synchronized void cancelSave() {
        if (callback != null) {
            if (timer != null) {
                timer.cancel();
            }
            finished = true;
            callback.onCancel();
            saved = false;
        }
    }

    @Override
    public void onProgressChanged(int progress, int max) {
    }

    public void onStateChanged(boolean show) {
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        // Only the blurred copy is kept, and onDestroy recycles it. It appears only if set before
        // onViewCreated calls showBackground, and it needs a context.
        backgroundBitmap = BitmapUtils.blur(getContext(), bitmap, 50, 4);
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void showBackground() {
        if (backgroundBitmap != null) {
            mIvBackground.setImageBitmap(backgroundBitmap);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public synchronized void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the save has not completed, the timer is stopped, finished blocks a later completion,
        // and the recording is deleted.
        if (!saved) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            finished = true;
            RecordingRepository.getInstance().deleteRecordingById(duration);
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        if (!saved) {
            RecordingRepository.getInstance().deleteRecordingById(duration);
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        finished = true;
        if (!saved) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            RecordingRepository.getInstance().deleteRecordingById(duration);
        }
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    public interface SaveCallback {

        void onSaved(long duration);

        void onCancel();

        void onComplete();
    }

    class ProgressTask extends TimerTask {

        @Override
        public void run() {
            elapsedMs += 10;
            if (elapsedMs >= SAVE_DURATION + 500) {
                // This lock pairs with cancelSave and onDestroy, so a cancel cannot slip in
                // between the finished check and the callbacks.
                synchronized (SaveLocalFragment.this) {
                    if (!finished) {
                        // 此处判断避免run方法在finish之后再次执行了
                        updateProgress(100);
                        if (callback != null) {
                            callback.onComplete();
                            callback.onSaved(duration);
                            saved = true;
                            // Cancelling the task itself stops further ticks once the save is
                            // reported.
                            cancel();
                        }
                    }
                }
            } else {
                // Progress is elapsedMs / 30; for example, 1500 ms gives 50 and 3000 ms gives 100.
                updateProgress(elapsedMs / (SAVE_DURATION / 100));
            }
        }
    }
}
