/*
 * Fills the public view fields of a PublishFailedActivity.ViewHolder from one item layout, and
 * clears them again on unbind, so the adapter reads the cover, text and retry views without a
 * lookup on each bind.
 */
package com.lorrenia.quasato.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class PublishFailedActivity$ViewHolder_ViewBinding implements Unbinder {
  private PublishFailedActivity.ViewHolder target;

  public PublishFailedActivity$ViewHolder_ViewBinding(PublishFailedActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Each view is required under source; a missing id or a wrong view type stops binding, and the
    // message names the quoted field.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
  }

  @Override
  public void unbind() {
    PublishFailedActivity.ViewHolder target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.tvContent = null;
    target.tvSummary = null;
    target.tvDate = null;
    target.tvRetry = null;
  }
}
