/*
 * Holds the process-wide executor factory in a volatile static field, starting as a
 * DefaultExecutorFactory, and returns it on request.
 */
package com.google.android.gms.internal.threading;

public final class ExecutorProvider {

  private static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

  private static volatile ExecutorFactory factory = defaultFactory;

  public static ExecutorFactory getFactory() { return factory; }
}
