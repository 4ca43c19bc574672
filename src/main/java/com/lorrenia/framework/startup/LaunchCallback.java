package com.lorrenia.framework.startup;

/** Told once the launch reached the state that it waits for. */
public interface LaunchCallback {
    void onSuccess();

    /** The state was reached, but a task up to it failed. */
    void onFailure(Throwable throwable);
}
