/*
 * ButterKnife view binding that fills eight fields of NotificationSetFragment from the inflated
 * layout: one clickable row, two text views and five AbleInterceptCheckedCheckBox toggles. A
 * missing id or a wrong view type makes the lookup throw, with the field name in the message.
 * unbind clears all eight fields and the row's click listener, and may be called only once.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.view.AbleInterceptCheckedCheckBox;

public final class NotificationSetFragment_ViewBinding implements Unbinder {
  private NotificationSetFragment target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View notifLayView;

  /**
   * target is final because the anonymous click listener below captures it.
   */
  public NotificationSetFragment_ViewBinding(final NotificationSetFragment target, View source
  ) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_settings_notification, "field 'mNotifLay' and method 'notifyClick'");
    target.mNotifLay = view;
    notifLayView = view;
    // Taps on the row are debounced and passed to notifyClick together with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.notifyClick(view);
      }
    });
    target.mNotifStatusTxv = Utils.findRequiredViewAsType(source, R.id.settings_notification_status, "field 'mNotifStatusTxv'", TextView.class);
    target.mNotifTipTxv = Utils.findRequiredViewAsType(source, R.id.settings_notification_tip, "field 'mNotifTipTxv'", TextView.class);
    target.mCkCoverMoments = Utils.findRequiredViewAsType(source, R.id.cb_settings_cover_moments, "field 'mCkCoverMoments'", AbleInterceptCheckedCheckBox.class);
    target.mCkOnlineRem = Utils.findRequiredViewAsType(source, R.id.cb_settings_online_reminder, "field 'mCkOnlineRem'", AbleInterceptCheckedCheckBox.class);
    target.mCkIniveMsg = Utils.findRequiredViewAsType(source, R.id.cb_settings_interactive_messages, "field 'mCkIniveMsg'", AbleInterceptCheckedCheckBox.class);
    target.mCkPlRec = Utils.findRequiredViewAsType(source, R.id.cb_settings_popular_recommend, "field 'mCkPlRec'", AbleInterceptCheckedCheckBox.class);
    target.mCkNoDisturb = Utils.findRequiredViewAsType(source, R.id.cb_settings_no_disturb_night, "field 'mCkNoDisturb'", AbleInterceptCheckedCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSetFragment target = this.target;
    // Throws on a second call, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotifLay = null;
    target.mNotifStatusTxv = null;
    target.mNotifTipTxv = null;
    target.mCkCoverMoments = null;
    target.mCkOnlineRem = null;
    target.mCkIniveMsg = null;
    target.mCkPlRec = null;
    target.mCkNoDisturb = null;

    // Removing the listener drops the row's reference back to the fragment.
    notifLayView.setOnClickListener(null);
    notifLayView = null;
  }
}
