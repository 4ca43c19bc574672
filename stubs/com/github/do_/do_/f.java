// Stand-in for BlockCanary, renamed BlockCanary (com.github.do_.do_.f): f(context, settings) is
// install and c() is start. Started, it times every message the main looper dispatches (through the
// looper's message logging) and logs a warning for each one that runs past the threshold. The
// library's stack sampling and notification UI are not rebuilt.
package com.github.do_.do_;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public class f {
    private static f installed;

    private final c settings;

    private f(c settings) {
        this.settings = settings;
    }

    public static synchronized f f(Context context, c settings) {
        if (installed == null) {
            installed = new f(settings);
        }
        return installed;
    }

    public void c() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long startedAt = -1;

            @Override
            public void println(String line) {
                if (startedAt < 0) {
                    startedAt = SystemClock.uptimeMillis();
                    return;
                }
                long took = SystemClock.uptimeMillis() - startedAt;
                startedAt = -1;
                if (took > settings.provideBlockThreshold()) {
                    Log.w("BlockCanary", "main thread blocked for " + took + " ms: " + line);
                }
            }
        });
    }
}
