/*
 * Supplies LeakWatcherBase with its watcher by passing the context to f as an Application. The
 * cast relies on install handing over the application context.
 */
package com.lorrenia.framework.utils.performance;

import android.app.Application;
import android.content.Context;

public class LeakCanaryWatcher extends LeakWatcherBase {
    @Override
    protected com.squareup.do_.c createWatcher(Context context) {
        return com.squareup.do_.f.f((Application) context);
    }

    @Override
    protected void setEnabled(boolean isEnabled) {
    }
}
