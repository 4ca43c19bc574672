/*
 * Looks up each child view of a RecordScoreView by resource id and stores it in the view's fields,
 * then clears those fields again on unbind. Construction must happen before the fields are read,
 * and unbind may run only once, because the stored target is nulled and a second call throws. Each
 * lookup is required, so a layout missing any listed id fails at construction rather than leaving
 * a null field.
 */
package com.lorrenia.baserecord.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.baserecord.R;
import com.lorrenia.framework.view.CircleImageView;

public class RecordScoreView_ViewBinding implements Unbinder {
  private RecordScoreView target;

  /**
   * Uses the target itself as the root to search, for when the view inflated its own layout.
   */
  public RecordScoreView_ViewBinding(RecordScoreView target) {
    this(target, target);
  }

  /**
   * Butterknife's required lookups throw IllegalStateException naming the field when an id is
   * absent or the found view has the wrong type.
   */
  public RecordScoreView_ViewBinding(RecordScoreView target, View source) {
    this.target = target;

    target.pbProgressViewRecordScore = Utils.findRequiredViewAsType(source, R.id.pb_progress_view_record_score, "field 'pbProgressViewRecordScore'", ProgressBar.class);
    target.tvShader = Utils.findRequiredViewAsType(source, R.id.tv_shader, "field 'tvShader'", RelativeLayout.class);
    target.rlShaderContainer = Utils.findRequiredViewAsType(source, R.id.rl_shader_container, "field 'rlShaderContainer'", RelativeLayout.class);
    target.tvScoreD = Utils.findRequiredViewAsType(source, R.id.tv_score_d, "field 'tvScoreD'", AppCompatImageView.class);
    target.tvScoreC = Utils.findRequiredViewAsType(source, R.id.tv_score_c, "field 'tvScoreC'", AppCompatImageView.class);
    // The viewScore fields are bound as plain View, so no type check is made for them.
    target.viewScoreC = Utils.findRequiredView(source, R.id.view_score_c, "field 'viewScoreC'");
    target.tvScoreB = Utils.findRequiredViewAsType(source, R.id.tv_score_b, "field 'tvScoreB'", AppCompatImageView.class);
    target.viewScoreB = Utils.findRequiredView(source, R.id.view_score_b, "field 'viewScoreB'");
    target.tvScoreA = Utils.findRequiredViewAsType(source, R.id.tv_score_a, "field 'tvScoreA'", AppCompatImageView.class);
    target.viewScoreA = Utils.findRequiredView(source, R.id.view_score_a, "field 'viewScoreA'");
    target.tvScoreAa = Utils.findRequiredViewAsType(source, R.id.tv_score_aa, "field 'tvScoreAa'", AppCompatImageView.class);
    target.viewScoreAa = Utils.findRequiredView(source, R.id.view_score_aa, "field 'viewScoreAa'");
    target.tvScoreAaa = Utils.findRequiredViewAsType(source, R.id.tv_score_aaa, "field 'tvScoreAaa'", AppCompatImageView.class);
    target.viewScoreAaa = Utils.findRequiredView(source, R.id.view_score_aaa, "field 'viewScoreAaa'");
    target.tvScoreViewRecordScore = Utils.findRequiredViewAsType(source, R.id.tv_score_view_record_score, "field 'tvScoreViewRecordScore'", TextView.class);
    target.ivAvatarViewRecordScore = Utils.findRequiredViewAsType(source, R.id.iv_avatar_view_record_score, "field 'ivAvatarViewRecordScore'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local before nulling the field, so this call still clears every view
    // reference while any later call sees null and throws.
    RecordScoreView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbProgressViewRecordScore = null;
    target.tvShader = null;
    target.rlShaderContainer = null;
    target.tvScoreD = null;
    target.tvScoreC = null;
    target.viewScoreC = null;
    target.tvScoreB = null;
    target.viewScoreB = null;
    target.tvScoreA = null;
    target.viewScoreA = null;
    target.tvScoreAa = null;
    target.viewScoreAa = null;
    target.tvScoreAaa = null;
    target.viewScoreAaa = null;
    target.tvScoreViewRecordScore = null;
    target.ivAvatarViewRecordScore = null;
  }
}
