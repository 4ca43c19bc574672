/*
 * Holds a watcher that the subclass builds once in install, and forwards watch calls to it. When
 * no watcher was built, watch does nothing.
 */
package com.lorrenia.framework.utils.performance;

import android.content.Context;

public abstract class LeakWatcherBase {

    private com.squareup.do_.c watcher;

    public void install(Context context) {
        // When this check returns true, install returns early and watcher stays null.
        if(com.squareup.do_.f.f(context.getApplicationContext())){
            return;
        }
        watcher = createWatcher(context.getApplicationContext());
    }

    public void watch(Object object) {
        if (watcher != null) {
            watcher.f(object);
        }
    }

    protected abstract com.squareup.do_.c createWatcher(Context context);

    protected abstract void setEnabled(boolean isEnabled);



}
