/*
 * Binds the countdown text of SingCountDownActivity and routes clicks on the start and cancel
 * buttons to clickStartSing and clickCancel. The button views are kept here only so unbind can
 * detach their listeners, since the activity has no fields for them. Each id is required, so a
 * layout missing one throws during binding; the activity-only constructor searches the decor view.
 */
package com.lorrenia.ktvlib;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SingCountDownActivity_ViewBinding implements Unbinder {
  private SingCountDownActivity target;

  private View singStartView;

  private View singCancelView;

  public SingCountDownActivity_ViewBinding(SingCountDownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SingCountDownActivity_ViewBinding(final SingCountDownActivity target, View source) {
    this.target = target;

    View view;
    // The countdown field is bound to the sing_tips id.
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.sing_tips, "field 'countDownView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sing_start, "method 'clickStartSing'");
    singStartView = view;
    // Debounced, so rapid repeat taps are dropped until the main thread resets the listener; start
    // cannot run twice from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStartSing(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sing_cancel, "method 'clickCancel'");
    singCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingCountDownActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is already null.
    this.target = null;

    target.countDownView = null;

    // Detaching the listeners releases the activity each one captured.
    singStartView.setOnClickListener(null);
    singStartView = null;
    singCancelView.setOnClickListener(null);
    singCancelView = null;
  }
}
