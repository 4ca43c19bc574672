/*
 * Assigns each view field of a PitchTrayView from the view found by id under a source view, and
 * clears those fields again on unbind. The one-argument constructor uses the PitchTrayView itself
 * as the source, matching how ButterKnife.bind(this, this) passes the view as both target and
 * source.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public class PitchTrayView_ViewBinding implements Unbinder {
  private PitchTrayView target;

  public PitchTrayView_ViewBinding(PitchTrayView target) {
    this(target, target);
  }

  public PitchTrayView_ViewBinding(PitchTrayView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent under source or
    // the view is not of the given class, so a layout missing any of these ids makes construction
    // fail.
    target.trayTitle = Utils.findRequiredViewAsType(source, R.id.trayTitle, "field 'trayTitle'", TextView.class);
    target.imgLowerPitch = Utils.findRequiredViewAsType(source, R.id.img_lower_pitch, "field 'imgLowerPitch'", ImageView.class);
    target.pitchTrayProgressBar = Utils.findRequiredViewAsType(source, R.id.pitchTrayProgressBar, "field 'pitchTrayProgressBar'", PitchProgressView.class);
    target.imgRaisePitch = Utils.findRequiredViewAsType(source, R.id.img_raise_pitch, "field 'imgRaisePitch'", ImageView.class);
    target.rlPitchProgressBar = Utils.findRequiredViewAsType(source, R.id.rl_pitch_progress_bar, "field 'rlPitchProgressBar'", RelativeLayout.class);
    target.activityFragmentContent = Utils.findRequiredViewAsType(source, R.id.activity_fragment_content, "field 'activityFragmentContent'", RelativeLayout.class);
    target.pitchContent = Utils.findRequiredViewAsType(source, R.id.tv_pitch_content, "field 'pitchContent'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    PitchTrayView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a second unbind throw instead of running
    // again.
    this.target = null;

    target.trayTitle = null;
    target.imgLowerPitch = null;
    target.pitchTrayProgressBar = null;
    target.imgRaisePitch = null;
    target.rlPitchProgressBar = null;
    target.activityFragmentContent = null;
    target.pitchContent = null;
  }
}
