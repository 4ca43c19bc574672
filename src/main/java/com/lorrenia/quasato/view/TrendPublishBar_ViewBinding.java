/*
 * Binds TrendPublishBar's view fields by looking up each id in a source view, and clears them
 * again in unbind. Each lookup is a required one, so a missing view or one of the wrong type
 * fails, naming the field it was for. One instance binds one target and can be unbound once.
 */
package com.lorrenia.quasato.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class TrendPublishBar_ViewBinding implements Unbinder {
  private TrendPublishBar target;

  public TrendPublishBar_ViewBinding(TrendPublishBar target) {
    // Uses the target itself as the view to search.
    this(target, target);
  }

  public TrendPublishBar_ViewBinding(TrendPublishBar target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source,
        R.id.iv_avatar, "field 'mIvAvatar'", android.widget.ImageView.class);
    target.mPbUpload = Utils.findRequiredViewAsType(source,
        R.id.pb_upload, "field 'mPbUpload'", com.lorrenia.quasato.view.RingProgressBar.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source,
        R.id.tv_status, "field 'mTvStatus'", android.widget.TextView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source,
        R.id.iv_close, "field 'mIvClose'", android.widget.ImageView.class);
    target.mVgShareItems = Utils.findRequiredViewAsType(source,
        R.id.vg_share_items, "field 'mVgShareItems'", com.google.android.flexbox.FlexboxLayout.class);
        target.mVgShare = Utils.findRequiredViewAsType(source,
                R.id.vg_share, "field 'mVgShare'", android.widget.RelativeLayout.class);
    target.mTvPublish = Utils.findRequiredViewAsType(source,
        R.id.tv_publish, "field 'mTvPublish'", android.widget.TextView.class);
        target.mTvJoin = Utils.findRequiredViewAsType(source,
                R.id.tv_join, "field 'mTvJoin'", android.widget.TextView.class);
          // Plain lookup without a cast, since mBtnJoin is declared as View.
          target.mBtnJoin = Utils.findRequiredView(source,
                  R.id.lyt_join_contest, "field 'mBtnJoin'");
          target.mTvContestDesc = Utils.findRequiredViewAsType(source,
                  R.id.tv_contest_desc, "field 'mTvContestDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    TrendPublishBar target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before nulling the fields keeps this binder from holding the view
    // afterwards.
    this.target = null;

    target.mIvAvatar = null;
    target.mPbUpload = null;
    target.mTvStatus = null;
    target.mIvClose = null;
    target.mVgShareItems = null;
      target.mVgShare = null;
    target.mTvPublish = null;
      target.mTvJoin = null;
      target.mBtnJoin = null;
      target.mTvContestDesc = null;
  }
}
