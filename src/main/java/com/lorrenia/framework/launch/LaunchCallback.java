package com.lorrenia.framework.launch;

/** Hears how the launch that LaunchManager.start began goes. */
public interface LaunchCallback {
    /** Every task has finished. */
    void onComplete();

    /** A task failed; the launch goes on with the next one. */
    void onError(Throwable e);
}
