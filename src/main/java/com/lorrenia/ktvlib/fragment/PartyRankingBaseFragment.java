/*
 * Hosts a single-page ranking list inside a swipe-refresh layout and a ContentContainer that
 * switches among loading, content, warning and empty states. Subclasses supply a BaseOncePresenter
 * through getListPresenter, which is started in onStart and destroyed in onDestroy. Swipe-refresh
 * and the warning button call loadData on the presenter field, which attachPresenter fills from
 * setPresenter. Swiping is off at first, is turned on by an empty result or a network error, and
 * is turned off again by an API error.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.ListContract;
import com.lorrenia.ktvlib.presenter.BaseOncePresenter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public abstract class PartyRankingBaseFragment extends PresenterFragment implements ListContract.Presenter {

    @BindView(R.id.ranking_list)
    TypeRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.content_container)
    ContentContainer contentContainer;

    /**
     * Set only through attachPresenter. The refresh paths call loadData on this field rather than
     * on getListPresenter's result.
     */
    BaseOncePresenter presenter;

    @Override
    public PresenterOwner getPresenter() {
        return getListPresenter();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((ListContract.View2) presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_ranking_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The recycler's own pull and load-more are disabled, so a refresh can come only from the
        // SwipeRefreshLayout or the warning button.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color));
        mRefreshLayout.setOnRefreshListener(this::refreshData);
        mRefreshLayout.setEnabled(false);
        contentContainer.setWarningClickListener(this::onWarningClick);
    }

    private void refreshData() {
        // The null check uses getListPresenter, but loadData goes to the field, so setPresenter
        // must have run before any refresh.
        if (getListPresenter() != null) {
            presenter.loadData();
        }
    }

    private void onWarningClick(View view) {
        // The loading state is shown before the reload so the warning disappears as soon as it is
        // clicked.
        showLoading();
        if (getListPresenter() != null) {
            presenter.loadData();
        }
    }

    public abstract BaseOncePresenter getListPresenter();

    public void attachPresenter(ListContract.View2 presenter) {
        // The cast throws ClassCastException unless the object is a BaseOncePresenter.
        this.presenter = (BaseOncePresenter) presenter;
    }

    @Override
    public void showLoading() {
        contentContainer.showLoading();
    }

    @Override
    public void finishRefresh(boolean hasMore) {
        // hasMore is ignored; this only stops the swipe and recycler refresh indicators.
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.stopRefresh();
    }

    /** Ends a load that brought data: the refresh stops and the list shows. */
    public void finishRefresh() {
        // This overload also switches the container to the list, unlike the one-argument form.
        finishRefresh(false);
        showContent();
    }

    @Override
    public void onLoadComplete(boolean isLoadMore) {
        finishRefresh(isLoadMore);
    }

    public void showContent() {
        mRecyclerView.setVisibility(View.VISIBLE);
        contentContainer.showContent();
    }

    @Override
    public void showApiError() {
        // After an API error only the reload button retries. After a network error or an empty
        // result, swiping is allowed as well.
        mRefreshLayout.setEnabled(false);
        String errorText = ResourceUtils.getString(R.string.party_feed_api_error);
        contentContainer.showWarning(errorText);
        contentContainer.setWarningButtonText(ResourceUtils.getString(R.string.online_list_reload));
    }

    @Override
    public void showNetworkError() {
        mRefreshLayout.setEnabled(true);
        String errorText = ResourceUtils.getString(R.string.party_feed_network_error);
        contentContainer.showWarning(errorText);
        contentContainer.setWarningButtonText(ResourceUtils.getString(R.string.online_list_reload));
    }

    @Override
    public void showEmpty() {
        mRefreshLayout.setEnabled(true);
        contentContainer.showEmpty();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getListPresenter() != null) {
            getListPresenter().start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getListPresenter() != null) {
            getListPresenter().destroy();
        }
    }

}
