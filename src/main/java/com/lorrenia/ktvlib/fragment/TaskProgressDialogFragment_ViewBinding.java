/*
 * Connects TaskProgressDialogFragment's @BindView fields and its two click handlers to the
 * inflated layout. The constructor looks each view up by id in the source view, casts it to the
 * field's type and assigns it to the fragment, and gives the close icon and the event-info text
 * debouncing click listeners that call clickImgClose and clickTvEventInfo. unbind reverses all of
 * this: it nulls every field, removes both listeners and clears its own target, so it can run only
 * once per binding.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.ktvlib.R;
import com.lorrenia.live.widget.view.LoadingImageView;

public class TaskProgressDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, and used by unbind to tell whether the bindings
   * were already cleared.
   */
  private TaskProgressDialogFragment target;

  /**
   * Kept, with tvEventInfoView below, only so unbind can remove the click listeners set on these
   * views.
   */
  private View imgCloseView;

  private View tvEventInfoView;

  public TaskProgressDialogFragment_ViewBinding(final TaskProgressDialogFragment target, View source) {
    this.target = target;

    View view;
    // A "required" lookup fails with an exception naming the field and method when the id is
    // missing from the layout, instead of leaving a null field.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'clickImgClose'");
    target.imgClose = butterknife.internal.Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap does not run clickImgClose twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.clickImgClose(p0);
      }
    });
    // Views without click handlers are looked up and cast in a single call, since no reference to
    // them is needed later.
    target.tvCurrentTaskHead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_current_task_head, "field 'tvCurrentTaskHead'", TextView.class);
    target.tvCurrentTaskTail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_current_task_tail, "field 'tvCurrentTaskTail'", TextView.class);
    target.headBarTaskProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.head_bar_pb_task_progress, "field 'headBarTaskProgress'", ProgressBar.class);
    target.tvTitleEnergyPool = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title_energy_pool, "field 'tvTitleEnergyPool'", TextView.class);
    target.ivUltimatePrize = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_ultimate_prize, "field 'ivUltimatePrize'", ImageView.class);
    target.tvUltimatePrize = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ultimate_prize, "field 'tvUltimatePrize'", TextView.class);
    target.headBarEnergyPool = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.head_bar_pb_energy_pool, "field 'headBarEnergyPool'", ProgressBar.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_event_info, "field 'tvEventInfo' and method 'clickTvEventInfo'");
    target.tvEventInfo = butterknife.internal.Utils.castView(view, R.id.tv_event_info, "field 'tvEventInfo'", TextView.class);
    tvEventInfoView = view;
    // Same debouncing as the close icon, so one tap opens the redirect link and dismisses only
    // once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.clickTvEventInfo(p0);
      }
    });
    target.tvHeadBarTaskProgressFraction = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_head_bar_pb_task_progress_fraction, "field 'tvHeadBarTaskProgressFraction'", TextView.class);
    target.tvHeadBarEnergyFraction = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_head_bar_pb_energy_fraction, "field 'tvHeadBarEnergyFraction'", TextView.class);
    target.rlUltimatePrizeBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_ultimate_prize_bg, "field 'rlUltimatePrizeBg'", RelativeLayout.class);
    target.tvUltimatePrizeTips = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ultimate_prize_tips, "field 'tvUltimatePrizeTips'", TextView.class);
    target.llTitleEnergyPool = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_title_energy_pool, "field 'llTitleEnergyPool'", LinearLayout.class);
    target.llEnergyPool = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_energy_pool, "field 'llEnergyPool'", LinearLayout.class);
    target.giftPickLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gift_pick_loading, "field 'giftPickLoading'", LoadingImageView.class);
    target.llTaskRoot = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_task_root, "field 'llTaskRoot'", LinearLayout.class);
    target.tvCurrentTaskCompleteCondition = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_current_task_complete_condition, "field 'tvCurrentTaskCompleteCondition'", TextView.class);
    target.tvEnergyPoolGift = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_energy_pool_gift, "field 'tvEnergyPoolGift'", TextView.class);
    target.tvCurrentEnergyPoolCondition = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_current_energy_pool_condition, "field 'tvCurrentEnergyPoolCondition'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskProgressDialogFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException rather than
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding itself no longer refers to the fragment.
    this.target = null;

    target.imgClose = null;
    target.tvCurrentTaskHead = null;
    target.tvCurrentTaskTail = null;
    target.headBarTaskProgress = null;
    target.tvTitleEnergyPool = null;
    target.ivUltimatePrize = null;
    target.tvUltimatePrize = null;
    target.headBarEnergyPool = null;
    target.tvEventInfo = null;
    target.tvHeadBarTaskProgressFraction = null;
    target.tvHeadBarEnergyFraction = null;
    target.rlUltimatePrizeBg = null;
    target.tvUltimatePrizeTips = null;
    target.llTitleEnergyPool = null;
    target.llEnergyPool = null;
    target.giftPickLoading = null;
    target.llTaskRoot = null;
    target.tvCurrentTaskCompleteCondition = null;
    target.tvEnergyPoolGift = null;
    target.tvCurrentEnergyPoolCondition = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from holding
    // on to it after unbind.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    tvEventInfoView.setOnClickListener(null);
    tvEventInfoView = null;
  }
}
