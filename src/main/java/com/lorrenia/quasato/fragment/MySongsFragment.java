/*
 * Shows SongList.Song items in a pull-to-refresh list through MySongsRecyclerViewAdapter, fed by a
 * ListContract.ListCallback presenter set through setPresenter or setSongPresenter. Component
 * injection runs in onCreate, and an analytics event is logged when the fragment is both resumed
 * and visible to the user. The liveMode flag switches the empty-state button and the adapter's add
 * mode, and it makes showPage and showLoading emit IndexHolder2 events on CacheManager. setupViews
 * must run before showPage or showLoading, because both use the adapter it creates.
 */
package com.lorrenia.quasato.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.adapter.MySongsRecyclerViewAdapter;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.event.IndexHolder2;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.injection.FragmentComponent;

import java.util.List;

/**
 * Fragment used to display a view of all songs the user has created.
 */
public class MySongsFragment extends BasePullRecyclerViewFragment implements LogRecordSource {

    private MySongsRecyclerViewAdapter adapter;
    protected ListContract.ListCallback presenter;
    /**
     * Protected and read in setupViews, showPage and showLoading, so it must be set before
     * setupViews to change the empty-state button and the adapter mode.
     */
    protected boolean liveMode = false;

    AppEventTracker tracker;

    @Override
    public void setPresenter(Object object) {
        // The cast throws ClassCastException if the object is not a ListContract.ListCallback.
        setSongPresenter((ListContract.ListCallback) object);
    }

    /**
     *
     * @return a new instance of {@link MySongsFragment}
     */
    public static MySongsFragment newInstance() {
        MySongsFragment fragment = new MySongsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a FragmentComponent on top of the application component and injects this
        // fragment's fields before any views are set up.
        FragmentComponent.builder()
                .component(QuasaToApplication.getAppComponent())
                .build().inject(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both this callback and onResume call onAction, because either one may arrive second.
        onAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        onAction();
    }

    private void onAction() {
        // Logs only once both conditions hold, whichever callback completes them.
        if (getUserVisibleHint() && isResumed()) {
            AppEventTracker.getInstance(getContext()).logEvent("sing", "open_sing_my_songs");
        }
    }

    @Override
    protected BaseListAdapter<SongList.Song> getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListCallback getPresenter23() {
        return presenter;
    }

    @Override
    protected void setupViews() {
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.You_have_not_song);
        // In live mode the empty-state button emits IndexHolder2(2) on CacheManager instead of
        // opening a link. Here the click listener is set on tvRefresh, while the other branch sets
        // it on layoutRefresh.
        if (liveMode) {
            tvRefresh.setText(ResourceUtils.getString3(R.string.live_serachnow));
            tvRefresh.setTextColor(ResourceUtils.getColor2(R.color.white));
            tvRefresh.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            layoutRefresh.setBackgroundResource(R.drawable.live_bg_btn_start);
            tvRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CacheManager.getInstance().emit(new IndexHolder2(2));
                }
            });
        } else {
            tvRefresh.setText(R.string.SING);
            layoutRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity returns null once the fragment is detached, and the click is
                    // then ignored.
                    if (getActivity() != null) {
                        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), SmLinks.libraryTab("Hot"));
                    }
                }
            });
        }
        // The adapter receives "my_songs" as both page and source, from getPage and getSource2.
        adapter = new MySongsRecyclerViewAdapter(getContext(), getPage(), getSource2());
        adapter.setAddMode(liveMode);
        recyclerView.setPullRefreshEnabled(true);
    }

    public void setSongPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    @Override
    public void showList(final List dataList) {
    }

    @Override
    public void showPage(final List dataList) {

        // Only null or pre-setup calls are skipped, so an empty list still replaces the items and
        // clears the list.
        if (dataList != null && getAdapter() != null) {
            getAdapter().setItems(dataList);
        }
        LogUtils.debug(TAG, "tvRefresh...dataList." + dataList);
        // In live mode every page result emits IndexHolder2 on CacheManager, with 4 when the list
        // has items and 3 when it is null or empty.
        if (liveMode) {
            if (dataList != null && !dataList.isEmpty()) {
                CacheManager.getInstance().emit(new IndexHolder2(4));
            } else {
                CacheManager.getInstance().emit(new IndexHolder2(3));
            }
        }
    }

    @Override
    public void showMessage(final String message) {
        showLoading();
    }

    @Override
    public String getPage() {
        return "my_songs";
    }

    @Override
    public void showLoading() {
        // With no items, the empty view is shown if it is bound and pull refresh is enabled again.
        // In live mode it also emits the same IndexHolder2(3) that an empty page emits.
        if (getAdapter().getItemCount() <= 0) {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            recyclerView.setPullRefreshEnabled(true);
            if (liveMode) {
                CacheManager.getInstance().emit(new IndexHolder2(3));
            }
        }
    }

    @Override
    public String getSource2() {
        return "my_songs";
    }
}
