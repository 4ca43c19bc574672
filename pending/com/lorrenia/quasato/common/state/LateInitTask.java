package com.lorrenia.quasato.common.state;

import com.lorrenia.framework.startup.StartupTask;

/**
 * The last of the application's launch tasks (priority 3, after CoreInitTask's 1 and
 * BackgroundInitTask's 2). No file says what it starts, so it only finishes, which moves the
 * launch to its final state.
 */
public class LateInitTask extends StartupTask {

    @Override
    protected void execute() {
        finish();
    }

    @Override
    public int getPriority() {
        return 3;
    }
}
