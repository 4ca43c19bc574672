/*
 * Shows topic search results for a keyword in a paged XRecyclerView, with the presenter set
 * through setPresenter. When the fragment becomes visible it asks the presenter for the keyword.
 * The presenter answers through showResults for a first page and appendResults for later pages,
 * plus the loading, empty and error callbacks. Tapping a topic with a non-empty id opens its
 * actionUrl as a deep link, and the "more" row or feedback link asks the SearchListener host to
 * refresh. Visible rows are reported to ExposureTracker when scrolling stops and 100 ms after
 * results are shown, and onStop destroys the presenter.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadingMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.adapter.SearchAdapterBase;
import com.lorrenia.quasato.search.adapter.SearchTopicAdapter;

import java.util.List;

public class SearchTopicFragment extends PresenterFragment implements LogRecordSource, SearchContract.SearchView<List<TopicModel>> {

    @BindView(R.id.list)
    XRecyclerView listView;
    @BindView(R.id.pb_loading)
    View progressBar;
    @BindView(R.id.search_result_empty)
    View resultEmptyView;
    //无网络情况
    @BindView(R.id.ly_no_network)
    View layoutEmpty;
    @BindView(R.id.tv_message_1)
    TextView tvMessage1;
    @BindView(R.id.tv_message_2)
    TextView tvMessage2;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_name)
    TextView tvName;

    private SearchContract.SearchCallback presenter;
    private SearchListener searchListener;

    private SearchTopicAdapter adapter;

    private String keyword;

    @Override
    public String getSource2() {
        return "search_result";
    }

    /**
     * The keyword is stored under "keyword" and the source type under "source". onCreate reads
     * only the keyword.
     */
    public static SearchTopicFragment newInstance(String keyword, int sourceType) {
        SearchTopicFragment fragment = new SearchTopicFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putInt("source", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        // Views are bound here rather than in onViewCreated so that every @BindView field is set
        // before onViewCreated configures them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoadingMoreView loadingView = new LoadingMoreView(getContext());
        listView.setFootView(loadingView);
        // The spacer is inflated with listView as parent only for its layout params and then added
        // as a header, so row positions are offset from data positions.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.common_gray_space, listView, false);
        listView.addHeaderView(header);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the fragment, the page and source names, the keyword and the click
        // listener once, when the view is created.
        adapter = new SearchTopicAdapter(this, getPage(), getSource2(), keyword, new SearchAdapterBase.OnItemClickListener<TopicModel>() {
            @Override
            public void onItemClick(TopicModel t) {
                // A topic with a null or empty topicId ignores the tap, and a fragment no longer
                // attached to an activity also skips it.
                if (!TextUtils.isEmpty(t.topicId)) {
                    if (getActivity() != null) {
                        // The topicId is only checked; the link that is opened is the topic's
                        // actionUrl.
                        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), t.actionUrl);
                    }
                }
            }

            @Override
            public void onMoreClick() {
                // The "more" row does the same as the feedback link: it asks the host to refresh,
                // and does nothing once the fragment is detached.
                if (searchListener != null)
                    searchListener.refresh();
            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnabled(false);
        // Paging starts enabled and is switched off only by appendResults when a page comes back
        // empty.
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Each load-more request calls the presenter's onRetry, so the presenter must be
                // set before the user can reach the footer.
                presenter.onRetry();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                }
            }
        });

        // The no-network layout starts hidden, with its first message line hidden and the second
        // line showing the network error tip.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
    }

    /**
     * Records an exposure for each visible topic row, then flushes the tracker once.
     */
    private void reportVisibleItems() {
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            RecyclerView.Adapter adapter1 = listView.getAdapter();
            if (adapter1 == null || adapter1.getItemCount() == 0) {
                return;
            }
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // The last position is capped to the adapter's range. For example, 6 items with a
            // reported last position of 7 give a loop from first to 5.
            last = Math.min(last, adapter1.getItemCount() - 1);
            // Both positions are -1 when nothing has been laid out, and the method returns early
            // in that case.
            if (first < 0 || last < 0) {
                return;
            }
            for (int i = first; i <= last; i++) {
                try {
                    // Unbound positions give null, and header or footer holders are not
                    // BaseSearchViewHolder, so neither is reported.
                    RecyclerView.ViewHolder viewHolder = listView.findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof SearchAdapterBase.BaseSearchViewHolder) {
                        // The adapter is given listView.getRealPosition(i), so the reported index
                        // accounts for the header added in onViewCreated.
                        adapter.reportItemShow(viewHolder, listView.getRealPosition(i));
                    }
                } catch (Exception e) {
                    // a failing item must not stop reporting the others
                }
            }
            ExposureTracker.flush();
        }
    }

    @Override
    public String getPage() {
        return "search_result";
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // Destroying the presenter on every stop means the next onVisibilityChanged call must
            // start a fresh query.
            presenter.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchListener) {
            searchListener = (SearchListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        layoutEmpty.setVisibility(View.GONE);
        // Hides the no-network layout before querying again, so showEmpty can reveal it if the
        // retry fails too.
        presenter.onQuery(keyword);
    }

    @OnClick(R.id.tv_feedback_click)
    public void goFeedBack() {
        if (searchListener != null) {
            searchListener.refresh();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && presenter != null) {
            // Queries on every change to visible, so switching back to this tab repeats the search
            // for the same keyword.
            presenter.onQuery(keyword);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        searchListener = null;
        super.onDetach();
    }

    /**
     * Non-empty first-page results replace the adapter rows here, while appendResults adds to the
     * adapter data with setTopics.
     */
    public void showResults(List<TopicModel> list) {
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            // Clearing comes first, because appendTopics adds to whatever rows the adapter already
            // holds.
            adapter.clearData();
            adapter.appendTopics(list);
        }
        // The 100 ms delay lets the new rows lay out before exposure is reported. For an empty
        // result the report finds no items and returns.
        listView.postDelayed(() -> reportVisibleItems(), 100);
    }

    public void showRecommend(List<TopicModel> list) {

    }


    public void appendResults(List<TopicModel> list) {
        if (CollectionUtils.isEmpty(list)) {
            // An empty or null page disables paging permanently, and the same list is still passed
            // to setTopics.
            listView.setLoadingMoreEnabled(false);
        }
        adapter.setTopics(list);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showError() {
        // Errors reuse the empty-result view, while showEmpty shows the no-network layout. The
        // null checks cover calls made while the views are unbound.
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
    public void setRefreshing(boolean refreshing) {
        // The argument is ignored, and every call ends the footer's load-more state so another
        // page can be requested.
        if (listView != null) {
            listView.loadMoreComplete();
        }
    }

    @Override
    public void setPresenter(SearchContract.SearchCallback presenter) {
        this.presenter = presenter;
    }
}
