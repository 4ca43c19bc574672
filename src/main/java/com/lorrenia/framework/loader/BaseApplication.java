package com.lorrenia.framework.loader;

import android.app.Application;
import android.os.Build;

import com.lorrenia.framework.startup.StartupTask;

/**
 * The startup task that loads the app: init() sets up the modules, in every process or, where
 * isMainProcess says so, only in the app's main one. The load is done when the subclass calls
 * initComponent(), which it may do later, at the end of deferred work; an error thrown by init()
 * fails the task and ends the load.
 */
public abstract class BaseApplication extends StartupTask {

    /** True in the app's main process, whose name is the package name. */
    protected boolean isMainProcess = true;

    protected abstract void init() throws Throwable;

    /** How the load runs; 0: on the thread that starts the launch. */
    public int getLaunchMode() {
        return 0;
    }

    @Override
    protected void execute() {
        if (Build.VERSION.SDK_INT >= 28) {
            String process = Application.getProcessName();
            isMainProcess = process == null || process.equals(getContext().getPackageName());
        }
        try {
            init();
        } catch (Throwable error) {
            fail(error);
        }
    }

    /** Ends the load: the next startup task may run. */
    protected void initComponent() {
        finish();
    }
}
