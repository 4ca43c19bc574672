/*
 * ButterKnife view binding that looks up five views of RecordingDownloadDialogFragment by id and
 * assigns them to its fields, throwing with the field name if one is missing or of the wrong type.
 * No click listeners are set, so unbind only clears the fields.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.RoundProgressBar;

public final class RecordingDownloadDialogFragment_ViewBinding implements Unbinder {
  private RecordingDownloadDialogFragment target;

  public RecordingDownloadDialogFragment_ViewBinding(RecordingDownloadDialogFragment target,
      View source) {
    this.target = target;

    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", RoundProgressBar.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingDownloadDialogFragment target = this.target;
    // Unbinding twice throws, since the first call sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressbar = null;
    target.mTvContent = null;
    target.mTvTitle = null;
    target.mContainer = null;
    target.mTvCancel = null;
  }
}
