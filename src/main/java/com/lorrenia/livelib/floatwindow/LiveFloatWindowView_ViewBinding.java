/*
 * Binds a LiveFloatWindowView's video frame and close button from a view hierarchy and clears them
 * on unbind; the one-argument constructor searches the target's own view.
 */
package com.lorrenia.livelib.floatwindow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public final class LiveFloatWindowView_ViewBinding implements Unbinder {
  private LiveFloatWindowView target;

  public LiveFloatWindowView_ViewBinding(LiveFloatWindowView target) {
    this(target, target);
  }

  public LiveFloatWindowView_ViewBinding(LiveFloatWindowView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type.
    target.videoFrame = Utils.findRequiredViewAsType(source, R.id.fl_float_window_video, "field 'videoFrame'", ViewGroup.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveFloatWindowView target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoFrame = null;
    target.imgClose = null;
  }
}
