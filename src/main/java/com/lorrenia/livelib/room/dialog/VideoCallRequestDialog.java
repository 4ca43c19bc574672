/*
 * Lets a viewer choose between requesting a video call or a voice call, reports the choice to a
 * listener and logs it. Every click, including close, dismisses the dialog. onShown hides the
 * voice option when requestType is 1, so setRequestType must be called before the dialog is shown.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.quasato.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public class VideoCallRequestDialog extends LiveBaseDialog implements View.OnClickListener {
    private VideoCallRequestListener listener;
    /**
     * Left at 0 unless set, in which case both options stay visible.
     */
    private int requestType;

    /**
     * 语音连麦
     */
    private View voiceCallView;

    public VideoCallRequestDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initWindowViews(Window window) {
        ImageView closeButton = window.findViewById(R.id.iv_close);
        View videoCallView = window.findViewById(R.id.txt_video_call);// 视频连麦
        voiceCallView = window.findViewById(R.id.txt_voice_call);// 语音连麦
        closeButton.setOnClickListener(this);
        videoCallView.setOnClickListener(this);
        voiceCallView.setOnClickListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.live_room_dialog_videocall_request;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setListener(VideoCallRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShown() {
        super.onShown();
        if (requestType == 1) {
            voiceCallView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismissed();
        }
        // The listener is dropped after onDismissed, so it is told of dismissal once and hears no
        // later clicks.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            trackChoice(3);
        } else if (id == R.id.txt_video_call) {
            // Without a listener, the video and voice taps neither track nor call anything, but
            // the dialog still closes.
            if (listener != null) {
                LiveActionTracker.INSTANCE.track("viewer", "videoCall_requestJoin_videoCall");
                listener.onVideoCall();
                trackChoice(1);
            }
        } else if (id == R.id.txt_voice_call) {
            if (listener != null) {
                LiveActionTracker.INSTANCE.track("viewer", "videoCall_requestJoin_voiceCall");
                listener.onVoiceCall();
                trackChoice(2);
            }
        }
        dismissDialog();
    }

    private void trackChoice(int type) {
        Map<String, Object> params = new HashMap<>();
        String uid = UserManager.INSTANCE.getCurrentUserId();
        params.put("user_id", uid);
        // Type 1 maps to video, 2 to audio and 3 (the close button) to none; any other value logs
        // only the user id.
        if (type == 1) {
            params.put("media_type", "video");
        } else if (type == 2) {
            params.put("media_type", "audio");
        } else if (type == 3) {
            params.put("media_type", "none");
        }
        LiveLogReporter.INSTANCE.logPageEvent("live_room", "connect_type", params);
    }

    public interface VideoCallRequestListener {
        void onVideoCall();

        void onVoiceCall();

        void onDismissed();
    }
}
