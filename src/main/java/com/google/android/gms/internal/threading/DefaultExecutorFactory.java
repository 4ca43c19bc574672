package com.google.android.gms.internal.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Default factory used by ExecutorProvider.
 */
final class DefaultExecutorFactory implements ExecutorFactory {

  // always a fixed pool of two threads; the int arguments are ignored
  @Override
  public final ExecutorService newExecutor(int maxThreads, ThreadFactory threadFactory, int maxTasks) {
    // For example, newExecutor(8, f, 100) still returns a pool of two threads.
    return Executors.newFixedThreadPool(2, threadFactory);
  }
}
