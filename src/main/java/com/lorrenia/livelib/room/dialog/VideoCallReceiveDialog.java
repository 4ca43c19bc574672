/*
 * Invites the current user to connect by voice or video in a live room. It shows the host's and
 * the user's avatars and a countdown that closes the dialog when it reaches zero. Each button logs
 * the choice, forwards it to the listener and dismisses. A java.util.Timer decrements the count on
 * its own thread and posts text updates to the main thread. An EmptyHolder event from CacheManager
 * also dismisses the dialog. Back and outside touches are disabled, so the dialog ends only by a
 * button, the timeout or that event.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.event.EmptyHolder;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.user.UserManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 直播间语音/视频连麦邀请窗口
 *
 */

public class VideoCallReceiveDialog extends LiveMaskDialog implements View.OnClickListener {

    private CircleImageView userAvatar, hostAvatar;
    private View voiceCallView, videoCallView;
    private ImageView closeButton;
    private TextView tipView;


    private OnCallActionListener listener;

    /**
     * Written on the timer thread and read on the main thread when the tip text is rebuilt.
     */
    private int countdownSeconds;   //倒计时数秒
    private CountdownTask countdownTask;
    /**
     * Created with the dialog; tryDismiss cancels it along with the task.
     */
    private Timer countdownTimer = new Timer();

    private TextView invitingText;
    private View ignoreView;
    /**
     * Value 1 hides the voice option, swaps the invitation text and shows the ignore button.
     */
    private int callType; // 为 1 时是分屏连线邀请

    public VideoCallReceiveDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.live_room_dialog_videocall_receive;
    }


    @Override
    public void initWindowViews(Window window) {
        closeButton = window.findViewById(R.id.iv_close);
        hostAvatar = window.findViewById(R.id.img_avatar_host);
        userAvatar = window.findViewById(R.id.img_avatar_user);
        videoCallView = window.findViewById(R.id.txt_video_call);
        voiceCallView = window.findViewById(R.id.txt_voice_call);
        ignoreView = window.findViewById(R.id.txt_ignore);
        tipView = window.findViewById(R.id.txt_call_waiver);
        invitingText = window.findViewById(R.id.tv_inviting_text);

        closeButton.setOnClickListener(this);
        videoCallView.setOnClickListener(this);
        voiceCallView.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
    }

    @Override
    public void onShown() {
        super.onShown();
        startCountdown();
        // Expects the room info with its creator and a current user to be available.
        ImageUtils.loadImage(hostAvatar, LiveRoomState.INSTANCE.getRoomInfo().creator.getProfileImage());
        ImageUtils.loadImage(userAvatar, UserManager.INSTANCE.getCurrentUser().avatar);

        if (callType == 1) {
            voiceCallView.setVisibility(View.GONE);
            invitingText.setText(R.string.live_call_split_connection_inviting);
            ignoreView.setVisibility(View.VISIBLE);
        }

        // Registered through addDisposable. Every EmptyHolder emitted after the dialog is shown
        // closes it through onCancelEvent.
        addDisposable(CacheManager.getInstance()
                .observe(EmptyHolder.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(this::onCancelEvent));
    }

    private void onCancelEvent(EmptyHolder emptyHolder) throws Exception {
        dismissDialog2();
    }

    private void startCountdown() {
        countdownTask = new CountdownTask(this);
        // Starts at 31 because the first run fires with zero delay and decrements at once, so the
        // first update shows 30. Thirty more ticks at one second each reach 0 and dismiss the
        // dialog about 30 s after it is shown.
        countdownSeconds = 31;
        // Sets the text synchronously so the tip is visible before the first tick replaces it.
        tipView.setText(buildCountdownTip());
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the countdown before notifying and clearing the listener.
        tryDismiss();
        if (listener != null) {
            listener.onDismissed();
        }
        listener = null;
    }

    @Override
    public boolean isCancelable() {
        // Combined with the next override, the user must choose a button or wait for the timeout.
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }


    /**
     * 倒计时
     */
    private static class CountdownTask extends TimerTask {
        /**
         * Held weakly so a pending timer task does not keep the dialog alive; if the dialog is
         * gone, the task cancels itself.
         */
        private WeakReference<VideoCallReceiveDialog> dialogRef;

        CountdownTask(VideoCallReceiveDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            VideoCallReceiveDialog dialog = dialogRef.get();
            if (dialog == null) {
                cancel();
                return;
            }

            // Decremented on the timer thread; the view work is posted to the main thread.
            dialog.countdownSeconds--;
            //在主线程更新倒计时文字，归零时关闭窗口
            AndroidSchedulers.mainThread().scheduleDirect(() -> updateCountdownText(dialog));
        }

        private static void updateCountdownText(VideoCallReceiveDialog dialog) {
            dialog.tipView.setText(dialog.buildCountdownTip());
            // The check is for exactly 0, so the dismissal fires on the tick that reaches zero.
            if (dialog.countdownSeconds == 0) {
                dialog.dismissDialog2();
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (listener != null) {
                // Tracking and the callback both happen only when a listener is set.
                trackAcceptType(3);
                listener.onClose();
            }

        } else if (id == R.id.txt_video_call) {
            if (listener != null) {
                trackAcceptType(1);
                listener.onVideoCall();
            }

        } else if (id == R.id.txt_voice_call) {
            if (listener != null) {
                trackAcceptType(2);
                listener.onVoiceCall();
            }
        } else if (id == R.id.txt_ignore) {
            if (listener != null) {
                trackAcceptType(3);
                LiveLogReporter.INSTANCE.logPageEvent("live_room", "ignore_split_screen_button");
                listener.onClose();
            }
        }
        // Every click dismisses the dialog, even when no listener handled it.
        dismissDialog2();
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void tryDismiss() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private CharSequence buildCountdownTip() {
        try {
            String tip = ResourceUtils.getFormattedString(R.string.live_call_inviting_auto_cancel_tip, countdownSeconds);
            // Finds the first place the number appears in the formatted tip. For example, with 25
            // the span covers the two characters starting at the index of "25". If the number is
            // not found, start is -1, setSpan throws, and the catch falls through to the plain
            // string.
            int start = tip.indexOf(String.valueOf(countdownSeconds));
            int end = start + String.valueOf(countdownSeconds).length();
            SpannableStringBuilder builder = new SpannableStringBuilder(tip);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor2(R.color.common_base_color));
            // The 48 is in pixels, since the span is built without the dip flag.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(48);


            builder.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ResourceUtils.getFormattedString(R.string.live_call_inviting_auto_cancel_tip, countdownSeconds);
    }

    public void setListener(OnCallActionListener listener) {
        this.listener = listener;
    }

    private void trackAcceptType(int type) {
        // Types 1, 2 and 3 map to "video", "audio" and "none"; any other type logs only the user
        // id.
        Map map = new HashMap();
        map.put("user_id", UserManager.INSTANCE.getCurrentUserId());
        if (type == 1) {
            map.put("media_type", "video");
        } else if (type == 2) {
            map.put("media_type", "audio");
        } else if (type == 3) {
            map.put("media_type", "none");
        }

        LiveLogReporter.INSTANCE.logPageEvent("live_room", "accept_connect_type", map);
    }


    public interface OnCallActionListener {
        void onVideoCall();

        void onVoiceCall();

        void onClose();

        void onDismissed();
    }
}
