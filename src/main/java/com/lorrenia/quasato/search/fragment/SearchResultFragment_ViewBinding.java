/*
 * Connects SearchResultFragment's annotated view fields and its reconnect click to a view tree,
 * and undoes all of it in unbind. ButterKnife.bind in the fragment's onCreateView pairs the
 * fragment with this class. The constructor fills each field, and unbind clears them again so the
 * fragment stops holding views after onDestroyView.
 */
package com.lorrenia.quasato.search.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.quasato.R;

public class SearchResultFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind uses it to detect a second call.
     */
    private SearchResultFragment target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View refreshView;


    public SearchResultFragment_ViewBinding(final SearchResultFragment target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent, so the layout must contain every one of
        // these views.
        target.layoutSearchResult = Utils.findRequiredView(source, R.id.lyt_result, "field 'layoutSearchResult'");
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.progressBar = Utils.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
        target.layoutEmpty = Utils.findRequiredView(source, R.id.ly_no_network, "field 'layoutEmpty'");
        target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        target.reconnect = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'reconnect'", TextView.class);

        refreshView = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        // The debouncing listener drops taps that follow too quickly, so a double tap does not run
        // reConnect twice.
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reConnect();
            }
        });
    }

    @Override
    public void unbind() {
        SearchResultFragment target = this.target;
        // A second unbind throws, because the target reference has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, which the fragment's null checks rely
        // on.
        target.layoutSearchResult = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.progressBar = null;
        target.layoutEmpty = null;
        target.tvMessage1 = null;
        target.tvMessage2 = null;
        target.reconnect = null;

        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
