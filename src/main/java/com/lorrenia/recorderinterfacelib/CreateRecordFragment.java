/*
 * Shows a full-screen blurred cover with a round progress bar and tells a listener when a compose
 * has succeeded and the bar has completed. A 2400 ms countdown advances the bar one step per 25 ms
 * tick. setComposeResult stores the outcome, and the bar is set to 100 once the timer has finished
 * and a result is in; on the timer side this happens only for a success. The bar's onComplete
 * callback then calls notifyListener, which fires only when both the success and finished flags
 * are set.
 */
package com.lorrenia.recorderinterfacelib;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.quasato.general.view.RoundProgressBar;
import com.ushowmeida.recorderinterfacelib.R;

import java.lang.reflect.Field;

public class CreateRecordFragment extends BaseFragment3 implements RoundProgressBar.ProgressListener {
    private RoundProgressBar progressBar;
    private ImageView backgroundView;

    private String composePath;
    private boolean composeSuccess;
    private boolean timerFinished;
    private Bitmap coverBitmap;
    private ProgressCountDownTimer countDownTimer;
    private int progressTicks;

    private OnRecordDoneListener listener;

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onProgressChanged(int max, int progress) {

    }

    public void setListener(OnRecordDoneListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the stored result and tick counter but does not restart the countdown.
     */
    public void reset() {
        composeSuccess = false;
        timerFinished = false;
        progressTicks = 0;
        composePath = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorderinterfacelib_fragment_create_record, container, false);
        backgroundView = view.findViewById(R.id.iv_background_fragment_create_record);
        progressBar = view.findViewById(R.id.rpb_progress_fragment_create_record);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar.setRoundProgressBarListener(this);
        progressBar.setProgress(0);
        showCover();
        // 2400 ms at 25 ms per tick gives about 96 steps, so the bar stays below 100 until it is
        // set explicitly.
        countDownTimer = new ProgressCountDownTimer(2400, 25);
        countDownTimer.start();
    }

    /**
     * If the countdown already ended, the bar jumps to 100 here, even for a failed result.
     * Otherwise onFinish does it, but only for a success.
     */
    public void setComposeResult(String composePath, boolean success) {
        this.composePath = composePath;
        this.composeSuccess = success;
        if (timerFinished) {
            progressBar.setProgress(100);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }


    public void setCoverBitmap(Bitmap coverBitmap) {
        // Blurs once when set. The cover is shown only from onViewCreated, so it must be set
        // before the view is created to appear.
        this.coverBitmap = BitmapUtils2.blur(getContext(), coverBitmap, 50, 4, Bitmap.Config.RGB_565);
    }

    public void showCover() {
        if (coverBitmap != null) {
            backgroundView.setImageBitmap(coverBitmap);
        }
    }

    public boolean isFullScreenPage() {
        return true;
    }

    /**
     * Both the success flag and the finished flag must be set; a failed compose never reaches the
     * listener.
     */
    private void notifyListener() {
        if (composeSuccess && timerFinished && listener != null) {
            listener.onRecordDone(composePath);
        }
    }

    @Override
    public void onComplete() {
        notifyListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the androidx Fragment field mChildFragmentManager by reflection; any failure
            // is only printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops ticks from touching the progress bar after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    class ProgressCountDownTimer extends CountDownTimer {

        public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Post-increment, so the first tick sets progress 0.
            progressBar.setProgress(progressTicks++);
        }

        @Override
        public void onFinish() {
            timerFinished = true;
            if (composeSuccess) {
                progressBar.setProgress(100);
            }
        }
    }
    public interface OnRecordDoneListener {
        void onRecordDone(String composePath);
    }
}
