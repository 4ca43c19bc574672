/*
 * Connects SearchActivity's search text field, delete icon and search container to a view tree,
 * and sends clicks on the back icon to goBack. Only the back icon gets a listener, and that view
 * is held here solely so unbind can remove it.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View ivBackClickView;

    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if its id is missing or the view is not of the requested type, so
        // binding fails at once instead of leaving a null field.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", EditText.class);
        target.deleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
        target.searchViewContainer = Utils.findRequiredViewAsType(source, R.id.search_view_container, "field 'searchViewContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.search_iv_back, "method 'goBack'");
        ivBackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a repeat call throw, so each binding is torn down only once.
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.deleteIv = null;
        target.searchViewContainer = null;

        // Detaching the listener drops the anonymous class that refers to the activity.
        ivBackClickView.setOnClickListener(null);
        ivBackClickView = null;
    }
}
