/*
 * Android Handler subclass whose constructors mirror Handler's; the no-argument one binds to the
 * calling thread's looper. dispatchMessage is final and forwards unchanged to Handler.
 */
package com.google.android.gms.internal.threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThreadingHandler extends Handler {
  private static volatile HandlerCallbacks instance;

  public ThreadingHandler() {

  }

  public ThreadingHandler(Looper looper) {
    super(looper);
  }

  public ThreadingHandler(Looper looper, Callback callback) {
    super(looper, callback);
  }

  @Override
  public final void dispatchMessage(Message msg) {
    super.dispatchMessage(msg);
  }
}
