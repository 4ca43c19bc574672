/*
 * Shows artist search results in an XRecyclerView and acts as the view in SearchContract. The
 * presenter passed to setPresenter is asked to query when the page becomes visible or the user
 * reconnects, and to retry on load-more. Results come back through showResults, appendResults,
 * showRecommend and the other view callbacks. The host context must implement SearchListener, or
 * onAttach throws; item clicks, suggestion clicks and feedback taps are all sent to it. A header
 * block sits above the list, and after results arrive or scrolling stops, the visible rows are
 * reported to the adapter for exposure logging.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadingMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.adapter.SearchAdapterBase;
import com.lorrenia.quasato.search.adapter.SearchArtistsAdapter;

import java.util.List;

/**
 * 搜索歌手的搜索结果列表Fragment
 */
public class SearchArtistsFragment extends PresenterFragment implements LogRecordSource, SearchContract.SearchView<List<SearchArtist>> {

    /**
     * Pixel sizes filled in by the binding class; they set the heights of the no-content view and
     * the section header in the header block.
     */
    @BindDimen(R.dimen.margin_normal_138) int mNoContentHeight;
    @BindDimen(R.dimen.margin_normal_36) int mSectionHeaderHeight;
    /**
     * These are set by the binding made in onCreateView and set to null again by its unbind.
     */
    @BindView(R.id.list) XRecyclerView listView;
    @BindView(R.id.search_result_empty) View resultEmptyView;
    @BindView(R.id.pb_loading) View progressBar;
    @BindView(R.id.ly_no_network) View layoutEmpty;
    @BindView(R.id.tv_message_1) TextView tvMessage1;
    @BindView(R.id.tv_message_2) TextView tvMessage2;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_message) TextView tvMessage;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private SearchListener listener;
    private View noContentView;
    private SearchArtistsAdapter adapter;

    private TextView sectionHeader;
    private View suggestLabel;
    private TextView suggestLabelText;

    /**
     * Read from the arguments in onCreate.
     */
    private String keyword;
    private int source;
    private int searchType;

    /**
     * Null until setPresenter runs. Load-more and reConnect call it directly, so it must be set
     * before either can happen.
     */
    private SearchContract.SearchCallback presenter;

    public SearchArtistsFragment() {
        // Required empty public constructor
    }

    /**
     * The keys written here are the ones onCreate reads back, so a fragment the system recreates
     * gets the same keyword, source and search type.
     */
    public static SearchArtistsFragment newInstance(String keyword, int source, int searchType) {
        SearchArtistsFragment fragment = new SearchArtistsFragment();
        Bundle args = new Bundle();
        args.putString("key_word", keyword);
        args.putInt("source", source);
        args.putInt("search_type", searchType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPage() {
        return "search_result";
    }

    @Override
    public String getSource2() {
        return "search_result";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("key_word");
            source = getArguments().getInt("source");
            searchType = getArguments().getInt("search_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        // Fills the @BindView and @BindDimen fields that onViewCreated depends on.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading footer is added only while the context is still active.
        if (ActivityUtils.isContextActive(getContext())) {
            LoadingMoreView loadingMoreView = new LoadingMoreView(getContext());
            listView.setFootView(loadingMoreView);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        adapter = new SearchArtistsAdapter(this, getPage(), getSource2(), keyword, new SearchAdapterBase.OnItemClickListener<SearchArtist>() {
            @Override
            public void onItemClick(SearchArtist item) {
                // Real artists open through showArtist and other entries through openArtist, and
                // each path logs its own click event.
                if (item.isArtist) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_singer_tab_singer");
                    listener.showArtist(item);
                } else {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_singer_tab_user");
                    listener.openArtist(item);
                }
            }

            @Override
            public void onMoreClick() {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
        listView.setAdapter(adapter);
        // Pull-to-refresh is off, so onRefresh is never needed; reaching the bottom calls
        // presenter.onRetry through onLoadMore.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.onRetry();
            }

            @Override
            public void onRefresh() {

            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only once scrolling settles, not on every frame.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    reportVisibleItems();
                }
            }
        });

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        // Header children are sized to the screen width in pixels rather than to MATCH_PARENT.
        int widthMatchParent = DeviceUtils2.getScreenWidth();
        layout.addView(LayoutInflater.from(getContext()).inflate(R.layout.common_gray_space, listView, false));
        suggestLabel = LayoutInflater.from(getContext()).inflate(R.layout.item_search_suggest_label, listView, false);
        suggestLabel.setVisibility(View.GONE);
        suggestLabelText = suggestLabel.findViewById(R.id.tv_name);
        // Tapping the suggestion starts a new search for the text it currently shows.
        suggestLabelText.setOnClickListener(this::onSuggestClick);
        layout.addView(suggestLabel, new LinearLayout.LayoutParams(widthMatchParent, LinearLayout.LayoutParams.WRAP_CONTENT));

        noContentView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_no_content, listView, false);
        noContentView.setVisibility(View.GONE);
        layout.addView(noContentView, new LinearLayout.LayoutParams(widthMatchParent, mNoContentHeight));

        sectionHeader = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_section_header, listView, false);
        sectionHeader.setVisibility(View.GONE);
        layout.addView(sectionHeader, new LinearLayout.LayoutParams(widthMatchParent, mSectionHeaderHeight));

        // The gray space, suggestion label, no-content view and section header all go in as one
        // header row, which is why reportVisibleItems converts positions with getRealPosition.
        listView.addHeaderView(layout);
        // The no-network layout starts hidden, with its first line hidden and the network error
        // tip as its second line.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
    }

    private void onSuggestClick(View view) {
        listener.openKeywordAt(((TextView) view).getText().toString(), 6);
    }

    /**
     * Reports every visible row to the adapter, then flushes the exposure tracker.
     */
    private void reportVisibleItems() {
        RecyclerView.LayoutManager manager = listView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) return;
        RecyclerView.Adapter ada = listView.getAdapter();
        if (ada == null || ada.getItemCount() == 0) return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int startPos = layoutManager.findFirstVisibleItemPosition();
        // The last visible position is capped at the item count minus one. Example: if it is 5 and
        // there are 4 items, endPos becomes 3.
        int endPos = Math.min(layoutManager.findLastVisibleItemPosition(), ada.getItemCount() - 1);
        // A negative position means no row is laid out yet, so nothing is reported.
        if (startPos < 0 || endPos < 0) {
            return;
        }
        for (int i = startPos; i <= endPos; i++) {
            try {
                RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(i);
                // Only rows whose holder is a BaseSearchViewHolder are reported, using the
                // adapter's position without the header offset.
                if (holder instanceof SearchAdapterBase.BaseSearchViewHolder) {
                    adapter.reportItemShow(holder, listView.getRealPosition(i));
                }
            } catch (Exception e) {
            }
        }

        LogManager.exposureTracker.flush();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed only when the fragment goes away: a destroyed presenter's requests never
        // answer, and the screen shown again after a stop still queries through it.
        if (presenter != null) {
            this.presenter.destroy();
        }
    }

    /**
     * Bound to the ll_nodata_refresh view: it hides the no-network layout and runs the same
     * keyword query again.
     */
    @OnClick
    public void reConnect() {
        layoutEmpty.setVisibility(View.GONE);
        presenter.onQuery(keyword);
    }

    /**
     * Bound to the tv_feedback_click view; after onDetach it does nothing.
     */
    @OnClick
    public void goFeedBack() {
        if (listener != null) {
            listener.refresh();
        }
    }

    /**
     * 外层判断当前页面是否展示，判断是否加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time the page becomes visible, a new query runs for the same keyword; nothing
        // happens until a presenter is set.
        if (isVisibleToUser && presenter != null) {
            this.presenter.onQuery(keyword);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement SearchListener, so listener is non-null from
        // onAttach until onDetach.
        if (context instanceof SearchListener) {
            listener = (SearchListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    public void showResults(List<SearchArtist> artists) {
        // Null and empty lists both hide the list and show the empty-result view.
        if (artists == null || artists.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);

            // A non-empty result replaces the adapter's data rather than adding to it.
            adapter.clearData();
            adapter.addArtists(artists);
        }
        // Waits 100 ms so the new rows are laid out before the visible ones are reported.
        listView.postDelayed(this::reportVisibleItems, 100);
    }

    public void appendResults(List<SearchArtist> artists) {
        // An empty or null page turns load-more off, so the end of the list stops asking for more;
        // the list is still passed to the adapter.
        if (CollectionUtils.isEmpty(artists)) {
            listView.setLoadingMoreEnabled(false);
        }
        adapter.setArtists(artists);
    }

    public void showRecommend(List<SearchArtist> artists) {
        if (artists == null || artists.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.GONE);
        } else {
            // Recommendations are shown under the no-content notice and a section header titled
            // for recommended artists.
            noContentView.setVisibility(View.VISIBLE);

            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader.setText(R.string.search_recommend_artists_title);
            adapter.clearData();
            adapter.addArtists(artists);
        }
    }

    @Override
    public void showMessage(String message) {
        // Shows the message in the suggestion label, which stays visible once shown; tapping it
        // searches that text through onSuggestClick.
        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_suggest_word");
        suggestLabel.setVisibility(View.VISIBLE);
        suggestLabelText.setText(message);
    }

    @Override
    public void showError() {
        // The null check covers calls that arrive after unbind has cleared the view.
        if (resultEmptyView != null) {
            resultEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        // Shows the no-network layout, whose buttons call reConnect and goFeedBack.
        if (layoutEmpty != null) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public void setRefreshing(boolean enable) {
        // The flag is ignored; this only ends the list's refresh state.
        if (listView != null) {
            listView.refreshComplete();
        }
    }

    @Override
    public void setPresenter(SearchContract.SearchCallback presenter) {
        this.presenter = presenter;
    }
}
