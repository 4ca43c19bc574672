/*
 * Finds the six views of a WorkChartDetailBinder.ViewHolder by id and stores them in the holder.
 * The root must be an EnhancedRelativeLayout, because the detail binder calls setRatio on it.
 * Every lookup throws if the id is missing or the type does not match. unbind nulls all six fields
 * and throws if the holder was already cleared.
 */
package com.lorrenia.quasato.discover.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.quasato.R;

public class WorkChartDetailBinder$ViewHolder_ViewBinding implements Unbinder {
  private WorkChartDetailBinder.ViewHolder target;

  public WorkChartDetailBinder$ViewHolder_ViewBinding(WorkChartDetailBinder.ViewHolder target,
      View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.lyt_root, "field 'root'", EnhancedRelativeLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'cover'", ImageView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.txt_rank, "field 'rank'", TextView.class);
    target.videotag = Utils.findRequiredViewAsType(source, R.id.img_videotag, "field 'videotag'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.stagename = Utils.findRequiredViewAsType(source, R.id.txt_stagename, "field 'stagename'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkChartDetailBinder.ViewHolder target = this.target;
    // target is cleared before the fields, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.cover = null;
    target.rank = null;
    target.videotag = null;
    target.title = null;
    target.stagename = null;
  }
}
