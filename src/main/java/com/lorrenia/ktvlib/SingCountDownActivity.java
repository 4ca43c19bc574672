/*
 * Runs a 15-second dialog countdown in which the user either starts singing or gives up; neither
 * an outside touch nor the back key closes it. A java.util.Timer thread lowers remainingSeconds
 * each second and hands the text update and the zero check to the UI thread. Starting emits a
 * SINGING SingerUpdateEvent with the seconds waited and opens the party song page. The cancel
 * button, or reaching zero, emits GIVEUP instead. A KickOutSingerEvent from CacheManager closes
 * the dialog without sending either. Every exit path cancels the timer before finishing.
 */
package com.lorrenia.ktvlib;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.event.KickOutSingerEvent;
import com.lorrenia.ktvlib.event.SingerUpdateEvent;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.online.smgateway.bean.Singer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SingCountDownActivity extends BaseActivity2 {
    @BindView(R.id.sing_tips)
    TextView countDownView;
    /**
     * One Timer per activity. A cancelled Timer cannot schedule again, so onCreate is the only
     * place a task is scheduled.
     */
    Timer timer = new Timer();

    CountDownTask countDownTask;
    /**
     * Seconds left. The timer thread writes it and the UI thread reads it.
     */
    private int remainingSeconds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_ktv_sing_count_down);
        ButterKnife.bind(this);
        // A kick-out closes the dialog without emitting a give-up event, unlike clickCancel.
        addDisposable(CacheManager.getInstance().observe(KickOutSingerEvent.class).subscribe(this::onSingEvent));
        countDownTask = new CountDownTask(this);
        remainingSeconds = 15;
        countDownView.setText(getCountDownText());
        // With delay 0 the first tick runs at once, so the 15 shown above becomes 14 immediately
        // and reaches 0 on the tick at about 14 seconds.
        timer.schedule(countDownTask, 0, 1000);
    }

    private void onSingEvent(KickOutSingerEvent event) throws Exception {
        cancelTimers();
        finishWithAnimation();
    }

    // Ticks once a second and gives up singing when the countdown reaches zero.
    private static class CountDownTask extends TimerTask {
        /**
         * Weak, so a pending tick does not keep a finished activity alive; once the activity is
         * gone, the task cancels itself.
         */
        private WeakReference<SingCountDownActivity> activityRef;

        CountDownTask(SingCountDownActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SingCountDownActivity activity = activityRef.get();
            if (activity == null) {
                cancel();
                return;
            }
            // Lowered on the timer thread. The UI runnable reads it later, so it shows whatever
            // the value is when it runs.
            activity.remainingSeconds -= 1;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.countDownView.setText(activity.getCountDownText());
                    // The zero check runs on the UI thread. giveUp cancels the timer, so the
                    // timeout path sends GIVEUP and closes the dialog.
                    if (activity.remainingSeconds == 0) {
                        ToastUtils.showToast(R.string.party_room_time_out_give_up_sing);
                        activity.giveUp();
                    }
                }
            });
        }
    }

    private String getCountDownText() {
        return ResourceUtils.getFormattedString(R.string.party_sing_count_down_tip, remainingSeconds);
    }

    @OnClick
    public void clickStartSing(View v) {
        cancelTimers();
        sendSingCommand();
        finishWithAnimation();
    }

    @OnClick
    public void clickCancel(View v) {
        giveUp();
    }

    private void giveUp() {
        cancelTimers();
        sendGiveUpCommand();
        finishWithAnimation();
    }

    /**
     * Left empty, so the back key neither starts singing nor gives up.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread if the activity is destroyed without a button press or a timeout.
        cancelTimers();
        super.onDestroy();
    }

    private void finishWithAnimation() {
        finish();
        // Called right after finish so the slide-down transition applies to this exit.
        overridePendingTransition(R.anim.enter_bottom_to_up, R.anim.exit_up_to_bottom);
    }

    /**
     * Both cancel calls may repeat without effect, so onDestroy can call this after a button or
     * the timeout already did.
     */
    public void cancelTimers() {
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void sendSingCommand() {
        // Seconds waited is 15 minus remaining: pressing start when 10 remain sends 5.
        CacheManager.getInstance().emit(new SingerUpdateEvent(Singer.SingCommand.SINGING, 15 - remainingSeconds));
        ActivityJumpUtil.openPartySong((Context) this, (SMMediaBean) null, (LogRecordBean) null);
    }

    private void sendGiveUpCommand() {
        // Give-up always reports 0 seconds, however long the user waited.
        CacheManager.getInstance().emit(new SingerUpdateEvent(Singer.SingCommand.GIVEUP, 0));
    }
}
