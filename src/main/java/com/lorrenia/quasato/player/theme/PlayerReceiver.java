/*
 * Handles the broadcasts sent by the playback notification's buttons and turns each action into a
 * call on the player controller. Only the main process acts on them, and a broadcast with no
 * action is ignored. Play and pause share one branch in which the type extra picks the command.
 * Previous and next first ask PlayDataManager whether there is anything to move to.
 */
package com.lorrenia.quasato.player.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ProcessUtils;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.QuasaToPlayerController.PlayStopReason;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.util.ForegroundTracker;

public class PlayerReceiver extends BroadcastReceiver {

    /**
     * ForegroundController builds its PendingIntents from these same constants, so the sender and
     * this switch always agree on the strings.
     */
    public static final String ACTION_PREVIOUS = "com.desiapp.android.desi.action.prev";
    public static final String ACTION_CLOSE = "com.desiapp.android.desi.action.close";
    public static final String ACTION_NEXT = "com.desiapp.android.desi.action.next";
    public static final String ACTION_PLAY = "com.desiapp.android.desi.action.play";
    public static final String ACTION_ACTIVITY = "com.desiapp.android.desi.action.activity";
    public static final String ACTION_PAUSE = "com.desiapp.android.desi.action.pause";

    /**
     * Values of the type extra; a play or pause broadcast with any other value, or none, does
     * nothing.
     */
    public static final String ACTION_EXTRA_TYPE = "type";
    public static final String ACTION_EXTRA_TYPE_RESUME = "resume";
    public static final String ACTION_EXTRA_TYPE_PAUSE = "pause";

    private static final String TAG = "PlayerReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Commands run only in the main process; a broadcast delivered to any other process
        // returns here.
        if (!ProcessUtils.isMainProcess(context)) {
            LogUtils.v(TAG, "OnReceive not in main process");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            LogUtils.v(TAG, "PlayerReceiver onReceive the action is null.");
            return;
        }
        LogUtils.w(TAG,"PlayerReceiver onReceive the action is, action:" + action);
        switch (action) {
            case ACTION_PLAY:
            case ACTION_PAUSE: {
                // The type, not the action, decides: resume calls onPlaybackToggled, pause calls
                // pause. So ACTION_PLAY with type resume also resumes.
                String commandType = intent.getStringExtra(ACTION_EXTRA_TYPE);
                if (!TextUtils.isEmpty(commandType)) {
                    if (TextUtils.equals(commandType, ACTION_EXTRA_TYPE_RESUME)) { //resume
                        QuasaToPlayerController.getInstance().onPlaybackToggled();
                    } else if (TextUtils.equals(commandType, ACTION_EXTRA_TYPE_PAUSE)) {//pause
                        QuasaToPlayerController.getInstance().pause();
                    }
                }
                break;
            }
            case ACTION_CLOSE: {
                // Stops the play service first, then records the close with the current screen.
                QuasaToPlayerController.getInstance().stopPlayService();
                logNotificationClose();
                break;
            }
            case ACTION_ACTIVITY: {
                // Closing system dialogs collapses the notification shade before playback resumes,
                // tagged with the notification control bar as its source.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                PlayerFacade.resumeOnlinePlayback(context, "source_notification_control_bar");
                break;
            }
            case ACTION_PREVIOUS: {
                // Previous needs any item at all, while next needs a playable one; both do nothing
                // otherwise and pass SWITCH as the stop reason.
                if (PlayDataManager.INSTANCE.hasItems()) {
                    QuasaToPlayerController.getInstance().skipRecording(PlayStopReason.SWITCH);
                }
                break;
            }
            case ACTION_NEXT: {
                if (PlayDataManager.INSTANCE.hasPlayableItems()) {
                    QuasaToPlayerController.getInstance().stopAndSwitch(PlayStopReason.SWITCH);
                }
                break;
            }
            default: {
                LogUtils.v(TAG,"PlayerReceiver onReceive the action is invalid,action:" + action);
            }
        }

    }

    /**
     * Sends only the current screen and a fixed button name; the two remaining arguments are null.
     */
    private void logNotificationClose() {
        EventLogger.getInstance().trackPlay(
                ForegroundTracker.getInstance().getCurrentScreen(),
                "notification_close_btn",
                null,
                null
        );
    }

}
