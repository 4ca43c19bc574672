/*
 * Binds the party feed fragment's views and its search bar click. The constructor finds each
 * required view in the inflated layout, stores it in the fragment's fields and attaches a
 * debounced click listener, and unbind reverses all of that. Build one binding per inflated view
 * and call unbind at most once, because a second call throws.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class BasePartyFeedRoomFragment_ViewBinding implements Unbinder {
    /**
     * The Target.
     */
    private BasePartyFeedRoomFragment target;

    /**
     * Kept only so unbind can detach the click listener; the search bar itself is never stored on
     * the fragment.
     */
    private View viewSearchBar;

    /**
     * Instantiates a new BasePartyFeedRoomFragment_ViewBinding.
     *
     * @param target the target
     * @param source the source
     */
    public BasePartyFeedRoomFragment_ViewBinding(final BasePartyFeedRoomFragment target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type makes ButterKnife throw, and the quoted text
        // names the field in the error message.
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ContentContainer.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.rccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'rccList'", TypeRecyclerView.class);
        target.searchBarLayout = Utils.findRequiredView(source, R.id.search_bar_layout, "field 'searchBarLayout'");
        view = Utils.findRequiredView(source, R.id.search_bar, "method 'onSearchBarClick'");
        viewSearchBar = view;
        // The debouncing listener ignores a click that follows too quickly after one already
        // handled, so onSearchBarClick runs once per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSearchBarClick();
            }
        });
    }

    @Override
    public void unbind() {
        BasePartyFeedRoomFragment target = this.target;
        // this.target is cleared at the end of unbind, so only a repeated unbind reaches this
        // throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.contentContainer = null;
        target.refreshLayout = null;
        target.rccList = null;
        target.searchBarLayout = null;

        viewSearchBar.setOnClickListener(null);
        viewSearchBar = null;

        this.target = null;
    }
}
