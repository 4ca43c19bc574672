/*
 * Connects SMDistortionToolActivity's view fields to views in a layout and routes clicks on the
 * record, retry, good, not-good and back views to its onClick. Binding happens in the constructor.
 * unbind reverses it by nulling the activity's fields and removing every listener, and it may run
 * only once.
 */
package com.lorrenia.recorder.recorderlib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.recorder.ui.PlayButton;

/**
 * Holds the target and each clickable view so that unbind can detach the listeners later.
 */
public class SMDistortionToolActivity_ViewBinding implements Unbinder {
  private SMDistortionToolActivity target;

  private View viewRecordBtn;

  private View viewNotGood;

  private View viewGood;

  private View viewRetry;

  private View viewBack;

  public SMDistortionToolActivity_ViewBinding(SMDistortionToolActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public SMDistortionToolActivity_ViewBinding(final SMDistortionToolActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the given description if the id is missing or the view has
    // the wrong type.
    target.audioBgImg = Utils.findRequiredViewAsType(source, R.id.audio_bg_img, "field 'audioBgImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onClick'");
    target.recordBtn = Utils.castView(view, R.id.record_btn, "field 'recordBtn'", PlayButton.class);
    viewRecordBtn = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap yields a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCurDebugging = Utils.findRequiredViewAsType(source, R.id.tv_distortion_current_debugging, "field 'tvCurDebugging'", TextView.class);
    target.tvCurDebuggingProgress = Utils.findRequiredViewAsType(source, R.id.tv_distortion_debug_progress, "field 'tvCurDebuggingProgress'", TextView.class);
    target.rlEvaluation = Utils.findRequiredView(source, R.id.rl_distortion_evaluation, "field 'rlEvaluation'");
    view = Utils.findRequiredView(source, R.id.rl_distortion_retry, "field 'rlRetryDebug' and method 'onClick'");
    target.rlRetryDebug = view;
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_distortion_good, "field 'btnGood' and method 'onClick'");
    target.btnGood = Utils.castView(view, R.id.img_distortion_good, "field 'btnGood'", ImageView.class);
    viewGood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_distortion_not_good, "field 'btnNotGood' and method 'onClick'");
    target.btnNotGood = Utils.castView(view, R.id.img_distortion_not_good, "field 'btnNotGood'", ImageView.class);
    viewNotGood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back view has no field on the activity; only its listener is kept.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SMDistortionToolActivity target = this.target;
    // A second unbind throws instead of running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioBgImg = null;
    target.recordBtn = null;
    target.tvCurDebugging = null;
    target.tvCurDebuggingProgress = null;
    target.rlEvaluation = null;
    target.rlRetryDebug = null;
    target.btnGood = null;
    target.btnNotGood = null;

    // Removing the listeners leaves the views with no reference to the activity.
    viewRecordBtn.setOnClickListener(null);
    viewRecordBtn = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewGood.setOnClickListener(null);
    viewGood = null;
    viewNotGood.setOnClickListener(null);
    viewNotGood = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
