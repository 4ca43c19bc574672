/*
 * Factory interface that builds an ExecutorService from two ints and a ThreadFactory.
 */
package com.google.android.gms.internal.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {

  ExecutorService newExecutor(int maxThreads, ThreadFactory threadFactory, int maxTasks);
}
