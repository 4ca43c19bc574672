/*
 * Exposes three static boolean accessors. Each asks the shared singleton for the object its
 * wrapped delegate supplies, then reads a different boolean method from that object.
 */
package com.google.android.gms.internal.measurement;

public final class BooleanFlags implements bp {

  public static boolean isFlagOne() {
    return ((lk) INSTANCE.f()).f();
  }

  public static boolean isFlagTwo() {
    return ((lk) INSTANCE.f()).c();
  }

  public static boolean isFlagThree() {
    return ((lk) INSTANCE.f()).d();
  }

  private static BooleanFlags INSTANCE = new BooleanFlags();

  private final bp<lk> delegate;

  private BooleanFlags(bp<lk> delegate) {
    this.delegate = bt.f(delegate);
  }

  public BooleanFlags() {
    this(bt.f(new ln()));
  }

  @Override
  public final Object f() {
    return (lk) delegate.f();
  }
}
