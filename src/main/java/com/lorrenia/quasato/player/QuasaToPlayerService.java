/*
 * Bound service that hosts playback: its binder hands clients ExoPlayerManager as the
 * PlayerControl and plays PlayDataManager's current item on request. Start commands move it to the
 * foreground unless told otherwise. Removing the task pauses active playback or, on API 25 and
 * later, schedules ForegroundController's hide.
 */
package com.lorrenia.quasato.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.lorrenia.quasato.player.theme.ForegroundController;
import com.lorrenia.quasato.player.media.PlayDataManager;

public class QuasaToPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned for each bind, but every one forwards to the instance from
        // ExoPlayerManager.getInstance().
        return new PlayerBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ForegroundController.getInstance().scheduleHide();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra counts as true; a null intent skips the foreground step entirely.
            boolean startForeground = intent.getBooleanExtra("start_foreground", true);
            if (startForeground) {
                ForegroundController.getInstance().startForeground(this);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
            QuasaToPlayerController.getInstance().pause();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ForegroundController.getInstance().scheduleHide();
        }
    }


    /**
     * 进行通信的IBinder
     */
    public class PlayerBinder extends Binder {
        public PlayerControl getPlayer() {
            return ExoPlayerManager.getInstance();
        }

        /**
         * Plays whatever PlayDataManager reports as current at the moment of the call.
         */
        public void playCurrent() {
            getPlayer().playItem(PlayDataManager.INSTANCE.getCurrentItem());
        }

        public void pausePlayback() {
            getPlayer().pause();
        }

        public void resumePlayback() {
            getPlayer().resume();
        }

        public void stopPlayback() {
            getPlayer().stop();
        }

        public QuasaToPlayerService getService() {
            return QuasaToPlayerService.this;
        }
    }
}
