/*
 * Runs as a started service that cannot be bound; when the app's task is removed from the recent
 * tasks list, it disconnects chat and then stops itself.
 */
package com.lorrenia.quasato;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.chatinterfacelib.ChatManager;

public class OnClearFromRecentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debug("started");
        // The system will not recreate the service by itself after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AppLog.debug("task remove");
        // Chat is disconnected before stopSelf, and any exception that stopSelf throws is ignored.
        ChatManager.disconnectChat();
        try {
            stopSelf();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.debug("un bind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
