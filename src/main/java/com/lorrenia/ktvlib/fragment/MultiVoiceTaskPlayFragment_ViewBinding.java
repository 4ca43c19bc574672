/*
 * Binds MultiVoiceTaskPlayFragment's mUserTaskView to the user_task_layout view found in the given
 * root. unbind nulls that field and throws IllegalStateException if it is called a second time.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.online.view.UserTaskView;

import butterknife.internal.Utils;

public class MultiVoiceTaskPlayFragment_ViewBinding implements Unbinder {
  private MultiVoiceTaskPlayFragment target;

  public MultiVoiceTaskPlayFragment_ViewBinding(MultiVoiceTaskPlayFragment target, View source) {
    this.target = target;

    target.mUserTaskView = Utils.findRequiredViewAsType(source, R.id.user_task_layout, "field 'mUserTaskView'", UserTaskView.class);
  }

  @Override
  public void unbind() {
    MultiVoiceTaskPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserTaskView = null;
  }
}
