/*
 * Binds the views of SearchPeopleFragment by id and wires two click targets to its reConnect and
 * goFeedBack methods. Views found in the constructor are assigned straight into the fragment's
 * fields, and the two clickable views are kept here so unbind can remove their listeners. unbind
 * nulls every field it set and may run only once.
 */
package com.lorrenia.quasato.search.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class SearchPeopleFragment_ViewBinding implements Unbinder {
  private SearchPeopleFragment target;

  private View noDataRefreshView;
  private View feedbackView;

  public SearchPeopleFragment_ViewBinding(final SearchPeopleFragment target, View source) {
    this.target = target;

    // Each required lookup fails if its id is missing, with the field named in the error message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XRecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
    target.resultEmptyView = Utils.findRequiredView(source, R.id.search_result_empty, "field 'resultEmptyView'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.layoutEmpty = Utils.findRequiredView(source, R.id.ly_no_network, "field 'layoutEmpty'");
    target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
    target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
    View view;
    // The method name in the description string is used only in the error message if the view is
    // missing.
    view = Utils.findRequiredView(source,R.id.ll_nodata_refresh,"method 'reConnect'");
    noDataRefreshView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so reConnect does not start
    // back-to-back queries.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0){
        target.reConnect();
      }
    });
    view = Utils.findRequiredView(source,R.id.tv_feedback_click,"method 'goFeedBack'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick(View p0){
        target.goFeedBack();
      }
    });
  }

  @Override
  public void unbind() {
    SearchPeopleFragment target = this.target;
    // A second unbind throws, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.progressBar = null;
    target.resultEmptyView = null;
    target.tvName = null;
    target.tvMessage = null;
    target.layoutEmpty = null;
    target.tvMessage1 = null;
    target.tvMessage2 = null;

    // The listeners are removed so the views no longer call into the fragment once it is unbound.
    noDataRefreshView.setOnClickListener(null);
    noDataRefreshView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
