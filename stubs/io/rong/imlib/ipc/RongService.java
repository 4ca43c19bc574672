// Stand-in for RongCloud IMLib's IPC service: the stand-in client runs in process, so it does nothing.
package io.rong.imlib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RongService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
