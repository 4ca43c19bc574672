/*
 * Connects a RoomsFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's fields. Taps on the back, search and no-data
 * refresh views go to the fragment's click methods through debouncing listeners. Those three views
 * are also kept here so that unbind can detach their listeners. unbind may run only once and
 * clears both the fragment's fields and these references.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class RoomsFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null here marks the binding as already
     * released.
     */
    private RoomsFragment target;

    /**
     * Held only so that unbind can remove this view's click listener.
     */
    private View backView;

    private View searchView;

    private View refreshView;

    public RoomsFragment_ViewBinding(final RoomsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming this field and method, if source has no back_iv, so a
        // layout without it cannot be bound silently.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mImgBackward' and method 'clickBack'");
        target.mImgBackward = Utils.castView(view, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
        backView = view;
        // The debouncing listener drops a second tap that arrives before the first has been
        // processed, so a fast double tap calls clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBack(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_iv, "field 'mImgSearch' and method 'clickSearch'");
        target.mImgSearch = Utils.castView(view, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickSearch(view);
            }
        });
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
        target.mLytContent = Utils.findRequiredView(source, R.id.lyt_content, "field 'mLytContent'");
        target.mLytOwners = Utils.findRequiredView(source, R.id.lyt_owners, "field 'mLytOwners'");
        target.mRccOwners = Utils.findRequiredViewAsType(source, R.id.rcc_owners, "field 'mRccOwners'", TypeRecyclerView.class);
        target.mVtbPager = Utils.findRequiredViewAsType(source, R.id.vtb_pager, "field 'mVtbPager'", SlidingTabLayout.class);
        target.mVpgPager = Utils.findRequiredViewAsType(source, R.id.vpg_pager, "field 'mVpgPager'", ViewPager.class);
        target.mTabContainer = Utils.findRequiredView(source, R.id.tab_layout_container, "field 'mTabContainer'");
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ContentContainer.class);
        // The refresh view is bound only for its click: the fragment gets no field for it, and
        // clickRefresh takes no view argument.
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'clickRefresh'");
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        RoomsFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBackward = null;
        target.mImgSearch = null;
        target.mTxtTitle = null;
        target.mLytContent = null;
        target.mLytOwners = null;
        target.mRccOwners = null;
        target.mVtbPager = null;
        target.mVpgPager = null;
        target.mTabContainer = null;
        target.contentContainer = null;

        // Removing the listeners stops the views from keeping the anonymous listeners, which
        // capture the fragment.
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
