/*
 * Priority-3 startup task that does no work and finishes as soon as it executes.
 */
package com.lorrenia.quasato.common.state;

import com.lorrenia.framework.startup.StartupTask;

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
