/*
 * Connects the recording-chart cell holder's cover, rank, video tag, title and singer fields to
 * their views, and nulls them on unbind. Each lookup throws when the id is missing or its view has
 * another type, so binding either fills every field or fails. The stored holder is cleared first,
 * so a repeated unbind throws.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class WorkChartAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorkChartAdapter.ViewHolder target;

  public WorkChartAdapter$ViewHolder_ViewBinding(WorkChartAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each field description is used only in the error message for a failed lookup.
    target.cover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'cover'", ImageView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.txt_rank, "field 'rank'", TextView.class);
    target.videotag = Utils.findRequiredViewAsType(source, R.id.img_videotag, "field 'videotag'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.stagename = Utils.findRequiredViewAsType(source, R.id.txt_stagename, "field 'stagename'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkChartAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.cover = null;
    target.rank = null;
    target.videotag = null;
    target.title = null;
    target.stagename = null;
  }
}
