/*
 * Looks up LocationActivity's views by id from a root view and stores them in its fields, then
 * routes clicks on the back icon and the no-data refresh layout to the activity's onViewClicked.
 * unbind reverses both steps and can run only once per instance.
 */
package com.lorrenia.quasato.discover;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class LocationActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks this binding as already
     * released.
     */
    private LocationActivity target;

    /**
     * The back and refresh views are kept here only so unbind can detach their click listeners.
     */
    private View viewBack;

    private View viewRefresh;

    public LocationActivity_ViewBinding(LocationActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public LocationActivity_ViewBinding(final LocationActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
        // names the field in that error.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.searchIv = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'searchIv'", ImageView.class);
        target.inputTv = Utils.findRequiredViewAsType(source, R.id.input_tv, "field 'inputTv'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
        target.lytLoading = Utils.findRequiredView(source, R.id.lyt_loading, "field 'lytLoading'");
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        viewBack = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'onViewClicked'");
        viewRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LocationActivity target = this.target;
        // A second unbind call fails here instead of nulling fields on a released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.searchIv = null;
        target.inputTv = null;
        target.recyclerView = null;
        target.lytError = null;
        target.lytLoading = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
    }
}
