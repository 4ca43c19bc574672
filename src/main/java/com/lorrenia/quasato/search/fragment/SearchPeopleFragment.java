/*
 * Shows user results for a search keyword in a load-more list and reports which rows were visible.
 * A presenter supplied through setPresenter drives it: onQuery starts a search, onRetry fetches
 * the next page, and results come back through showResults, appendResults, showError and
 * showEmpty. Row clicks go to the host SearchListener, and following a user is sent to
 * UserManager, with follow events from UserManager updating the adapter's follow state. Exposure
 * is reported after each scroll stops and shortly after results are shown.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.log.ExposureTracker;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadingMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.adapter.SearchAdapterBase;
import com.lorrenia.quasato.search.adapter.SearchUserAdapter;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;

import java.util.List;

public class SearchPeopleFragment extends PresenterFragment implements LogRecordSource, SearchContract.SearchView<List<SearchUser>> {

    /**
     * Stores keyword and source in the arguments, which onCreate reads back.
     */
    public static SearchPeopleFragment newInstance(String keyword, int source) {
        SearchPeopleFragment fragment = new SearchPeopleFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.list)
    XRecyclerView listView;
    @BindView(R.id.pb_loading)
    View progressBar;
    @BindView(R.id.search_result_empty)
    View resultEmptyView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_message)
    TextView tvMessage;

    @BindView(R.id.ly_no_network)
    View layoutEmpty;
    @BindView(R.id.tv_message_1)
    TextView tvMessage1;
    @BindView(R.id.tv_message_2)
    TextView tvMessage2;

    private String keyword;
    private int source;
    private SearchUserAdapter userAdapter;
    private SearchListener listener;
    /**
     * Set only through setPresenter; onLoadMore and reConnect call it without a null check, so it
     * must be set before those can run.
     */
    private SearchContract.SearchCallback presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_list, container, false);
        // The Unbinder returned here is not kept, so the views stay bound after the view is
        // destroyed.
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LoadingMoreView footView = new LoadingMoreView(getContext());
        // The footer view serves as the load-more indicator, and a gray spacer is added as a
        // header.
        listView.setFootView(footView);

        View gray_space = LayoutInflater.from(getContext()).inflate(R.layout.common_gray_space, listView, false);
        listView.addHeaderView(gray_space);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this page and source name for logging plus the keyword; its callbacks
        // lead to the host listener or followUser.
        userAdapter = new SearchUserAdapter(this, getPage(), getSourceName(), keyword, new SearchUserAdapter.ActionListener() {
            @Override
            public void onUserClick(SearchUser user) {
                AppEventTracker
                        .getInstance(QuasaToApplication.getAppContext())
                        .logEvent("search", "click_search_people_tab_user");
                listener.showUser(user);
            }

            @Override
            public void onFollowClick(SearchUser user) {
                followUser(user.getId());
            }

            @Override
            public void onMoreClick() {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
        listView.setAdapter(userAdapter);

        // Pull-to-refresh is off; only load-more is active, and each load-more asks the presenter
        // for the next page through onRetry.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                presenter.onRetry();
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports exposure only once scrolling has stopped, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackExposure();
                }
            }
        });

        // Both error panels start hidden, and the network error text is set here once.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);

        this.addDisposable(UserManager.INSTANCE
                .observeFollow()
                .subscribe(this::onFollowEvent));

    }

    private void onFollowEvent(FollowEvent event) throws Exception {
        // Keeps follow buttons in sync with follows made anywhere that UserManager reports.
        userAdapter.updateFollowState(event.userID, event.isFollow);
    }

    private void trackExposure() {
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            RecyclerView.Adapter adapter = listView.getAdapter();
            // An empty or missing adapter has nothing to report.
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            int firstPos = lm.findFirstVisibleItemPosition();
            // The last visible position is clamped to the adapter's last index; for example, with
            // 5 items and the layout manager reporting 6 (the footer), i stops at 4.
            int lastPos = Math.min(lm.findLastVisibleItemPosition(), adapter.getItemCount() - 1);
            // A position of -1 means nothing is laid out yet.
            if (firstPos < 0 || lastPos < 0) return;
            for (int i = firstPos; i <= lastPos; i++) {
                try {
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(i);
                    if (holder instanceof SearchAdapterBase.BaseSearchViewHolder) {
                        // Only rows of the search view-holder type are reported, each with the
                        // position as mapped by listView.getRealPosition.
                        userAdapter.reportItemShow(holder, listView.getRealPosition(i));
                    }
                } catch (Exception e) {
                    // Do nothing
                }
            }
            // Flushes once after all visible rows are queued.
            ExposureTracker.flush();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        // Hides the no-network panel and runs the same keyword query again.
        layoutEmpty.setVisibility(View.GONE);
        presenter.onQuery(keyword);
    }

    @OnClick(R.id.tv_feedback_click)
    public void goFeedBack() {
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public void onNetworkChanged(boolean isAvailable) {
        // Queries again each time the page is shown (its tab selected). Hiding it is ignored.
        if (isAvailable) {
            // A query runs only when the network becomes available; losing the network does
            // nothing.
            if (presenter != null) {
                presenter.onQuery(keyword);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchListener) {
            listener = (SearchListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        // Cleared on detach, so the guarded callbacks skip the host afterwards.
        listener = null;
        super.onDetach();
    }

    @Override
    public void showRecommend(List<SearchUser> result) {

    }

    @Override
    public void showResults(List<SearchUser> result) {
        // A null or empty result shows the empty view; otherwise the list is cleared and refilled
        // with the new results.
        if (result == null || result.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            userAdapter.clearData();
            userAdapter.appendUsers(result);
        }
        // The 100 ms delay lets the new rows be laid out, so findViewHolderForAdapterPosition can
        // return their holders.
        listView.postDelayed(()->trackExposure(),100);
    }

    @Override
    public void appendResults(List<SearchUser> result) {
        // An empty page stops further load-more requests; the result is still passed to setUsers.
        if (CollectionUtils.isEmpty(result)) {
            listView.setLoadingMoreEnabled(false);
        }
        userAdapter.setUsers(result);
    }

    @Override
    public void showMessage(String message) {
        // do nothing
    }

    @Override
    public void showError() {
        if (resultEmptyView != null) {
            resultEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // The flag is ignored; any call ends the load-more footer's loading state.
        if (listView != null) {
            listView.loadMoreComplete();
        }
    }

    @Override
    public void setPresenter(SearchContract.SearchCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPage() {
        // Both the page and the source name are "search_result", and both are passed to the
        // adapter.
        return "search_result";
    }

    @Override
    public String getSourceName() {
        return "search_result";
    }

    private void followUser(String userId) {
        // On success the row shows as followed and a toast confirms it; a server error and a
        // network error each show their own toast.
        ApiObserver<FollowResponseBean> apiObserver = new ApiObserver<FollowResponseBean>() {
            @Override
            public void onSuccess(FollowResponseBean response) {
                userAdapter.updateFollowState(userId, true);
                ToastUtils.show(ResourceUtils.getString(R.string.follow_success));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void showError(int code, String msg) {
                ToastUtils.show(ResourceUtils.getString(R.string.follow_fail));
            }

            @Override
            public void onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error));
            }
        };
        // The follow request is tagged "find_friend", and its disposable is registered with the
        // fragment so it ends with the fragment.
        UserManager.INSTANCE.followUser("find_friend", userId).subscribe(apiObserver);
        this.addDisposable(apiObserver.getDisposable());
    }
}
