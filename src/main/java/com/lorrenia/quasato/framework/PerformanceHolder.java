/*
 * One LeakCanaryWatcher, typed as LeakWatcherBase, is created when the class loads and is shared
 * through a static field.
 */
package com.lorrenia.quasato.framework;

import com.lorrenia.framework.utils.performance.LeakCanaryWatcher;
import com.lorrenia.framework.utils.performance.LeakWatcherBase;

/**
 * Holds the shared performance monitor instance.
 */

public final class PerformanceHolder {
    public static final LeakWatcherBase monitor = new LeakCanaryWatcher();
}
