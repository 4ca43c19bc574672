/*
 * Binds and clears the fragment's TextSwitcher field. The constructor looks up the required view
 * by id and assigns it to tvTip. unbind nulls both the target reference and tvTip, and it throws
 * IllegalStateException if called a second time.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.view.View;
import android.widget.TextSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.recorder.recorderlib.R;

public class DistortionToolTipsFragment_ViewBinding implements Unbinder {
  private DistortionToolTipsFragment target;

  public DistortionToolTipsFragment_ViewBinding(DistortionToolTipsFragment target, View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip_fragment_record_tip, "field 'tvTip'", TextSwitcher.class);
  }

  @Override
  public void unbind() {
    DistortionToolTipsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
  }
}
