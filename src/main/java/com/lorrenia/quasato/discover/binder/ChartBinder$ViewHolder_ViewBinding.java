/*
 * Finds the four views of a ChartBinder.ViewHolder in its item view by id and writes them into the
 * holder's fields, then clears those fields on unbind. Each lookup throws if the id is missing or
 * the view has the wrong type, so the layout must contain every id listed.
 */
package com.lorrenia.quasato.discover.binder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ChartBinder$ViewHolder_ViewBinding implements Unbinder {
  private ChartBinder.ViewHolder target;

  public ChartBinder$ViewHolder_ViewBinding(ChartBinder.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.txt_summary, "field 'summary'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'action'", TextView.class);
    target.sublist = Utils.findRequiredViewAsType(source, R.id.rcc_sublist, "field 'sublist'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChartBinder.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second call throws instead of clearing a holder
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.summary = null;
    target.action = null;
    target.sublist = null;
  }
}
