/*
 * Shows tag search results for a keyword in a paged XRecyclerView, with a presenter supplied
 * through setPresenter doing the querying. Each time the fragment becomes visible it asks the
 * presenter for the keyword. The presenter then calls back into showResults, appendResults, the
 * loading methods and the empty or error methods. Scrolling to the end calls onRetry for the next
 * page, and onStop destroys the presenter. Visible rows are reported to ExposureTracker when
 * scrolling settles and shortly after a first page is shown. The host must implement
 * SearchListener, which the feedback link uses to refresh.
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
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadingMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.adapter.SearchAdapterBase;
import com.lorrenia.quasato.search.adapter.SearchTagAdapter;

import java.util.List;

public class SearchTagFragment extends PresenterFragment implements LogRecordSource, SearchContract.SearchView<List<SearchTag>> {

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

    private SearchContract.SearchCallback presenter;
    private SearchListener searchListener;

    private SearchTagAdapter adapter;

    private String keyword;
    private int sourceType;

    @Override
    public String getSource2() {
        return "search_result";
    }

    @Override
    public String getPage() {
        return "search_result";
    }

    /**
     * Keyword and source type travel in the arguments under "keyword" and "source" and are
     * restored in onCreate.
     */
    public static SearchTagFragment newInstance(String keyword, int sourceType) {
        SearchTagFragment fragment = new SearchTagFragment();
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
            sourceType = getArguments().getInt("source");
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
        // The spacer is inflated against listView for layout params only and then added as a
        // header, so list positions no longer equal data positions.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.common_gray_space, listView, false);
        listView.addHeaderView(header);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchTagAdapter(this, getPage(), getSource2(), keyword);
        listView.setAdapter(adapter);
        // Pull-to-refresh is turned off and paging is turned on; paging stays on until
        // appendResults receives an empty page.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Loading more calls the presenter's onRetry, so setPresenter must have been
                // called before the user can scroll to the footer.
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
        // Starts with the no-network layout hidden, its first message line hidden and the second
        // line set to the network error tip.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
    }

    /**
     * Reports which result rows are on screen, taking positions from the LinearLayoutManager, and
     * flushes ExposureTracker once at the end.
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
            // Caps last at the final adapter position. For example, with 10 items and a reported
            // last position of 11, the loop stops at 9.
            last = Math.min(last, adapter1.getItemCount() - 1);
            // The layout manager returns -1 when nothing is laid out, and the loop is skipped in
            // that case.
            if (first < 0 || last < 0) {
                return;
            }
            for (int i = first; i <= last; i++) {
                try {
                    // Positions without a bound holder return null, and header or footer holders
                    // are not BaseSearchViewHolder, so the instanceof check skips both.
                    RecyclerView.ViewHolder viewHolder = listView.findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof SearchAdapterBase.BaseSearchViewHolder) {
                        // The adapter receives listView.getRealPosition(i) rather than i, which
                        // takes account of the header added in onViewCreated.
                        adapter.reportItemShow(viewHolder, listView.getRealPosition(i));
                    }
                } catch (Exception e) {
                    // a failing item must not stop reporting the others
                }
            }
            // A single flush after the loop sends every exposure recorded for this pass together.
            ExposureTracker.flush();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // The presenter is destroyed on each stop. onVisibilityChanged queries again when the
            // fragment is shown, which relies on setPresenter having supplied a presenter.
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
        // Hides the network error layout before re-querying, so showEmpty can show it again if the
        // new query fails the same way.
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
            // Runs a full query every time the fragment becomes visible, not only the first time.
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
     * Null or empty results hide the list and show the empty-result view. Otherwise the tags go to
     * the adapter with setTags.
     */
    public void showResults(List<SearchTag> list) {
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            adapter.setTags(list);
        }
        // The 100 ms delay gives the list time to lay out its new rows before their exposure is
        // reported. It runs even for empty results, where reportVisibleItems returns early.
        listView.postDelayed(() -> reportVisibleItems(), 100);
    }

    public void showRecommend(List<SearchTag> list) {

    }


    public void appendResults(List<SearchTag> list) {
        if (CollectionUtils.isEmpty(list)) {
            // An empty or null page turns paging off for good, yet the list is still passed to
            // appendTags.
            listView.setLoadingMoreEnabled(false);
        }
        adapter.appendTags(list);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showError() {
        // Errors reuse the empty-result view, while showEmpty reveals the no-network layout. Both
        // null-check because the views are null before binding and after unbind.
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
        if (listView != null) {
            // The refreshing flag is ignored, and every call ends the load-more state so the
            // footer can trigger the next page.
            listView.loadMoreComplete();
        }
    }

    @Override
    public void setPresenter(SearchContract.SearchCallback presenter) {
        this.presenter = presenter;
    }
}
