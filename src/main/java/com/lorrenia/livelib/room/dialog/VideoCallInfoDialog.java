/*
 * Shows details of an active call: the peer's avatar and nickname, a running call duration, and
 * buttons to close the panel or end the call. Callers supply the user info, a listener and the
 * call's start timestamp; onShown fills in the avatar and nickname. startTimer ticks once a second
 * on the main thread and writes an mm:ss duration. Either button forwards to the listener and
 * dismisses the dialog. On dismissal the listener is told, then cleared, and the timer is
 * disposed.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenia.framework.App;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 通话详情页
 *
 */

public class VideoCallInfoDialog extends LiveBaseDialog implements View.OnClickListener {

    private ImageView closeButton;
    private TextView nickView;
    private CircleImageView userAvatar;
    private TextView durationView;
    private TextView endButton;

    private UserInfo userInfo;

    private OnCallInfoListener listener;

    /**
     * Call start in epoch milliseconds, because startTimer subtracts it from
     * System.currentTimeMillis().
     */
    private long startTime;

    private int callType;

    private Disposable timerDisposable;

    public VideoCallInfoDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.live_room_dialog_videocall_info;
    }

    @Override
    public void initWindowViews(Window window) {
        closeButton = window.findViewById(R.id.iv_close);
        userAvatar = window.findViewById(R.id.img_avatar_user);
        nickView = window.findViewById(R.id.txt_call_nick);
        durationView = window.findViewById(R.id.txt_call_time);
        endButton = window.findViewById(R.id.txt_voice_call_end);

        closeButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is notified before it is cleared, so onDismissed fires once and later
        // clicks cannot reach it. Stopping the timer ends the ticks that write to durationView.
        if (listener != null) {
            listener.onDismissed();
        }
        listener = null;
        stopTimer();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == R.id.txt_voice_call_end) {
            if (listener != null) {
                listener.onEndCall(userInfo);
            }
        }
        // Every click dismisses the dialog, whether or not a listener is set.
        dismissDialog2();
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null argument is ignored, so the previously set user stays displayed.
        if (userInfo != null) {
            this.userInfo = userInfo;
        }

    }

    @Override
    public void onShown() {
        super.onShown();
        if (userInfo != null) {
            // The image request uses the application instance from App.INSTANCE rather than the
            // activity.
            GlideSdk.getRequestManager(App.INSTANCE).load(userInfo.profile_image).into(userAvatar);

            if (nickView != null) {
                nickView.setText(userInfo.nickName);
            }
        }
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Converts milliseconds to mm:ss, truncating to whole seconds. For example, 125000 gives
     * s=125, minute 2, second 5, and so "02:05". Minutes are not capped: 6000000 ms gives
     * "100:00".
     */
    private String formatDuration(long duration) {
        long s = duration / 1000;
        long minute = s / 60;
        long second = s % 60;

        String snum, mnum, time;

        if (second >= 0 && second <= 9) {
            snum = "0" + second;
        } else {
            snum = second + "";
        }
        if (minute >= 0 && minute <= 9) {
            mnum = "0" + minute;
        } else {
            mnum = minute + "";
        }
        time = mnum + ":" + snum;

        return time;
    }

    /**
     * Each call disposes any previous timer before starting a new one.
     */
    public void startTimer(long startTime) {
        stopTimer();
        this.startTime = startTime;
        // base is the time already elapsed since the call started; a startTime of 0 or less makes
        // the display count from zero.
        long base = 0;
        if (startTime > 0) {
            base = System.currentTimeMillis() - startTime;
        }

        long finalBase = base;
        // The interval has no initial delay, so tick 0 shows the base at once; tick n shows base +
        // n seconds, computed on the main thread.
        timerDisposable = io.reactivex.Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(counting -> updateTime(finalBase, counting),
                        throwable -> onTimerError(throwable));
    }

    private void updateTime(long base, Long count) throws Exception {
        if (durationView != null) {
            durationView.setText(formatDuration(base + count * 1000));
        }
    }

    /**
     * An error ends the Rx stream, so the timer stops and the display is left at "00:00".
     */
    private void onTimerError(Throwable throwable) throws Exception {
        if (durationView != null) {
            durationView.setText(formatDuration(0));
        }
    }

    public void resetTime() {
        if (durationView != null) {
            durationView.setText("00:00");
        }
    }

    private void stopTimer() {
        // Only a live subscription is disposed. The field keeps the old Disposable, which the next
        // startTimer replaces.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public void setListener(OnCallInfoListener listener) {
        this.listener = listener;
    }

    public interface OnCallInfoListener {
        void onClose();

        void onEndCall(UserInfo userInfo);

        void onDismissed();
    }
}
