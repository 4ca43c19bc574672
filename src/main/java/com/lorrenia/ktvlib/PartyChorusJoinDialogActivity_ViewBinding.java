/*
 * Binds the tip text of PartyChorusJoinDialogActivity and sends clicks on the start and cancel
 * buttons to clickSingStart and clickCancel. The buttons are bound to methods only, so the
 * activity has no fields for them; this class keeps them to detach their listeners on unbind. When
 * only the activity is given, views come from its decor view. Each id is required, so a missing
 * view throws.
 */
package com.lorrenia.ktvlib;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PartyChorusJoinDialogActivity_ViewBinding implements Unbinder {
  private PartyChorusJoinDialogActivity target;

  private View singStartView;

  private View singCancelView;

  public PartyChorusJoinDialogActivity_ViewBinding(PartyChorusJoinDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PartyChorusJoinDialogActivity_ViewBinding(final PartyChorusJoinDialogActivity target,
      View source) {
    this.target = target;

    View view;
    target.singTips = Utils.findRequiredViewAsType(source, R.id.sing_tips, "field 'singTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.join_sing_start, "method 'clickSingStart'");
    singStartView = view;
    // Rapid repeat taps are dropped until the main thread runs the debounce reset, which keeps
    // clickSingStart from firing twice in one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSingStart(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.join_sing_cancel, "method 'clickCancel'");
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
    PartyChorusJoinDialogActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singTips = null;

    // Detaching the listeners releases the activity each one captured.
    singStartView.setOnClickListener(null);
    singStartView = null;
    singCancelView.setOnClickListener(null);
    singCancelView = null;
  }
}
