/*
 * Lists the song results for one keyword, with a header that holds a suggested keyword, a feedback
 * prompt and a section title. The presenter is supplied from outside through setPresenter.
 * Whenever the fragment becomes visible it asks that presenter to query the keyword, and the
 * presenter answers through the SearchView callbacks, which replace or append the adapter's data
 * and switch between the list, empty-result and network-error views. Song, suggestion and feedback
 * taps are forwarded to the hosting SearchListener. Each time scrolling settles or new results
 * arrive, the visible rows are reported as shown and the log is flushed. In search type 1 the
 * presenter is also given a native ad loader tied to this list.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.collab.SearchContract;
import com.lorrenia.quasato.general.view.recyclerview.LoadingMoreView;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.nativead.AdPage;
import com.lorrenia.quasato.nativead.NativeAdInserter;
import com.lorrenia.quasato.search.SearchListener;
import com.lorrenia.quasato.search.adapter.SearchAdapterBase;
import com.lorrenia.quasato.search.adapter.SearchSongAdapter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;

import java.util.List;

public class SearchSongFragment extends PresenterFragment implements LogRecordSource, SearchContract.SearchView {

    private String keyword;
    /**
     * Set by showMessage; while it is non-empty, songs opened from the list are marked as reached
     * through a suggestion.
     */
    private String suggestWord; // 是否为搜索建议，是则有值，否则为空
    /**
     * getInt without a default gives 0 when source is missing.
     */
    private int source;
    /**
     * Assigned only through setPresenter, so it must be set before the view is created for ad
     * setup to happen and before any query or retry.
     */
    private SearchContract.SearchCallback presenter;
    private SearchListener listener;

    @BindView(R.id.list)
    XRecyclerView listView;

    @BindView(R.id.search_result_empty)
    View resultEmptyView;

    @BindView(R.id.pb_loading)
    View progressBar;

    @BindView(R.id.ly_no_network)
    View layoutEmpty;
    @BindView(R.id.tv_message_1)
    TextView tvMessage1;
    @BindView(R.id.tv_message_2)
    TextView tvMessage2;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_message)
    TextView tvMessage;

    private SearchSongAdapter adapter;
    /**
     * Created only for search type 1 with a SearchSongPresenter; otherwise it stays null and the
     * ad calls are skipped.
     */
    private NativeAdInserter nativeAdLoader;
    private View suggestLayout;
    private TextView suggestText;
    private View feedbackView;
    private TextView feedbackText;
    /**
     * Filled in pixels at bind time, so it is valid from onViewCreated on.
     */
    @BindDimen(R.dimen.margin_normal_36)
    int mSectionHeaderHeight;// 分区标题的高度
    private TextView sectionHeaderView;
    /**
     * Passed to the adapter; type 4 disables taps on a row's body and type 1 enables ads.
     */
    private int searchType;

    /**
     * The keyword key here is "key_word", unlike SearchResultFragment's "keyword"; onCreate reads
     * the same key.
     */
    public static SearchSongFragment newInstance(String keyword, int source, int searchType) {
        SearchSongFragment fragment = new SearchSongFragment();
        Bundle args = new Bundle();
        args.putString("key_word", keyword);
        args.putInt("source", source);
        args.putInt("search_type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchSongFragment() {
        super();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView, so the bound views stay null until
        // onViewCreated runs.
        ButterKnife.bind(this, view);
        LoadingMoreView footView = new LoadingMoreView(getContext());
        listView.setFootView(footView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the page and source names for its logging, plus the keyword and the
        // search type.
        adapter = new SearchSongAdapter(this, getPage(), getSource2(), keyword, searchType,
                new SearchSongAdapter.OnSongActionListener() {

                    @Override
                    public void onSongSelected(SearchSong song) {
                        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search",
                                "click_search_song_tab_song", "song_sing");
                        // Uses the suggestWord set by showMessage to record whether a suggested
                        // word was shown.
                        song.setWithSuggest(!TextUtils.isEmpty(suggestWord));
                        listener.openSong(song);
                    }

                    @Override
                    public void onSongTapped(SearchSong song) {
                        // In search type 4, taps on a row's body do nothing; only onSongSelected
                        // opens a song there.
                        if (searchType != 4) {
                            AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                                    .logEventWithParam("search", "click_search_song_tab_song",
                                            "song_detail");
                            song.setWithSuggest(!TextUtils.isEmpty(suggestWord));
                            listener.showSong(song);
                        }
                    }

                    @Override
                    public void onFooterClicked() {
                        listener.refresh();
                    }

                    @Override
                    public void onSongRemoved(int position) {
                        // Removes the row from the adapter's list first, then lets the presenter
                        // drop the same object, then notifies the list of that single position so
                        // the rows below shift up.
                        Object removedSong = adapter.getData().remove(position);
                        if (removedSong != null && presenter instanceof SearchSongPresenter) {
                            ((SearchSongPresenter) presenter).removeItem(removedSong);
                        }
                        adapter.notifyItemRemoved(position);
                    }
                });
        listView.setAdapter(adapter);
        // Pull-to-refresh is off, while load more stays on until appendSongs or addSongs receives
        // an empty list.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.onRetry();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // 在此处添加了滚轮监听
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports exposure only once scrolling has stopped, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportExposure();
                }
            }
        });
        // One vertical header holds, from top to bottom, a gray spacer, the hidden suggestion
        // label, the hidden feedback row and the hidden section title; the callbacks show them as
        // needed.
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        // The suggestion label and the section title take the full screen width.
        int listWidth = DeviceUtils2.getScreenWidth();
        header.addView(LayoutInflater.from(getContext()).inflate(R.layout.common_gray_space,
                listView, false));
        suggestLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.item_search_suggest_label, listView, false);
        suggestLayout.setVisibility(View.GONE);
        suggestText = suggestLayout.findViewById(R.id.tv_name);
        suggestText.setOnClickListener(v -> onSuggestClick(v));
        header.addView(suggestLayout,
                new LinearLayout.LayoutParams(listWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        feedbackView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_feedback,
                header, false);
        feedbackView.setVisibility(View.GONE);
        feedbackText = feedbackView.findViewById(R.id.tv_click);
        feedbackText.setOnClickListener(v -> onFeedbackClick(v));
        header.addView(feedbackView);
        sectionHeaderView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.search_section_header, listView, false);
        sectionHeaderView.setVisibility(View.GONE);
        header.addView(sectionHeaderView,
                new LinearLayout.LayoutParams(listWidth, mSectionHeaderHeight));
        listView.addHeaderView(header);
        // The network-error layout starts hidden and is reused with only its second message shown.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);

        // Ads are wired only when the presenter is already a SearchSongPresenter at this point and
        // searchType is 1; the loader is pointed at this list and handed to the presenter.
        if (presenter instanceof SearchSongPresenter && searchType == 1) {
            nativeAdLoader = NativeAdInserter.Factory.createRandom();
            nativeAdLoader.bindPage(AdPage.SEARCH_SONGS_PAGE.getKey());
            nativeAdLoader.setRecyclerView(listView);
            ((SearchSongPresenter) presenter).setAdLoader(nativeAdLoader);
        }
    }

    // suggest 点击事件
    private void onSuggestClick(View v) {
        // Starts a new search for the suggested word taken from the label, passing 6 to
        // openKeywordAt.
        listener.openKeywordAt(((TextView) v).getText().toString(), 6);
    }

    // feedback 点击事件
    private void onFeedbackClick(View v) {
        // Logs the feedback click with the current keyword before asking the host to refresh.
        EventLogger.getInstance().logClick("search_result", "search_feedback", null,
                CollectionUtils2.newMapOf("keyword", keyword));
        listener.refresh();
    }

    private void reportExposure() {
        // Only a LinearLayoutManager, the kind set in onViewCreated, can report visible positions
        // here.
        RecyclerView.LayoutManager manager = listView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            RecyclerView.Adapter adapter = listView.getAdapter();
            if (adapter == null || adapter.getItemCount() == 0)
                return;// 空列表不上报
            LinearLayoutManager linearManager = (LinearLayoutManager) manager;
            int start = linearManager.findFirstVisibleItemPosition();
            // Clamps the last visible position to the adapter's range: first 0, last 7 and 5 items
            // give end 4.
            int end = Math.min(linearManager.findLastVisibleItemPosition(), adapter.getItemCount() - 1);
            // The visible-position lookups return -1 when nothing is laid out, so the scan stops
            // here.
            if (start < 0 || end < 0)
                return;// 没有数据不上报

            for (int i = start; i <= end; i++) {
                try {
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(i);
                    // Skips positions with no holder on screen and holders of any other kind.
                    if (!(holder instanceof SearchAdapterBase.BaseSearchViewHolder))
                        continue;
                    // The adapter receives the position converted by getRealPosition, not i; a
                    // failure on one row is swallowed so the remaining rows are still reported.
                    this.adapter.reportItemShow(holder, listView.getRealPosition(i));
                } catch (Exception ignore) {
                }
            }
            // Flushes once after the whole range instead of once per row.
            LogManager.INSTANCE.flush();
        }
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        if (visible && presenter != null) {
            // Each time the fragment becomes visible the keyword is queried again; when it is
            // hidden, its ads are requested again.
            presenter.onQuery(keyword);
        }
        if (!visible && presenter instanceof SearchSongPresenter) {
            ((SearchSongPresenter) presenter).refreshAds();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        // Hides the network-error layout before querying again, so a new failure can show it
        // again.
        layoutEmpty.setVisibility(View.GONE);
        presenter.onQuery(keyword);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_feedback_click)
    public void goFeedBack() {
        if (listener != null)
            listener.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping tears down the presenter; the null check covers a fragment whose presenter was
        // never set.
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SearchListener) {
            listener = (SearchListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnSearchFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On view teardown the ad loader, if one was created, is asked to preload ad units.
        if (nativeAdLoader != null) {
            nativeAdLoader.preloadAdUnits();
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Ends the list's refresh state whatever value is passed.
        listView.refreshComplete();
    }

    @Override
    public void showResults(Object songs) {
        // The presenter passes the rows as an Object; a value that is not a List throws
        // ClassCastException here.
        showSongs((List<Object>) songs);
    }

    @Override
    public void showHistoryResult(Object songs) {
        // History results replace the list through addSongs rather than being appended.
        addSongs((List<Object>) songs);
    }

    @Override
    public void showRecommend(Object songs) {
        showRecommendSongs((List<Object>) songs);
    }

    @Override
    public void appendResults(Object songs) {
        appendSongs((List<Object>) songs);
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((SearchContract.SearchCallback) presenter);
    }

    public void showSongs(List<Object> songs) {
        // A null or empty list hides the list and shows the empty-result view; otherwise the rows
        // replace the current data.
        if (songs == null || songs.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            adapter.replaceData(songs);
        }
        // Reports exposure after a short delay
        listView.postDelayed(() -> reportExposure(), 100);
    }

    public void appendSongs(List<Object> songs) {
        // An empty page turns off load more, and the list is still passed on to appendData.
        if (CollectionUtils.isEmpty(songs)) {
            listView.setLoadingMoreEnabled(false);
        }
        adapter.appendData(songs);
    }

    // 显示推荐列表
    public void showRecommendSongs(List<Object> songs) {
        // With no recommendations, the section title and feedback row are hidden along with the
        // list, so nothing from the header is left above the empty view.
        if (songs == null || songs.size() == 0) {
            listView.setVisibility(View.GONE);
            sectionHeaderView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            resultEmptyView.setVisibility(View.GONE);
            // With recommendations, the header shows the feedback row and a titled section, and
            // the show event is logged with the keyword.
            feedbackView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            sectionHeaderView.setVisibility(View.VISIBLE);
            sectionHeaderView.setText(R.string.search_recommend_songs_title);
            adapter.replaceData(songs);
            EventLogger.getInstance().logShow("search_result", "search_feedback", null,
                    CollectionUtils2.newMapOf("keyword", keyword));
        }
    }

    public void addSongs(List<Object> songs) {
        if (CollectionUtils.isEmpty(songs)) {
            listView.setLoadingMoreEnabled(false);
        }
        adapter.replaceData(songs);
    }

    // 显示Suggest
    @Override
    public void showMessage(String keyword) {
        // The parameter shadows the keyword field: the suggested word goes to the label and to
        // suggestWord, while the field keeps the original search.
        suggestLayout.setVisibility(View.VISIBLE);
        suggestText.setText(keyword);
        this.suggestWord = keyword;
        AppEventTracker.getInstance(QuasaToApplication.getAppContext())
                .logEvent("search", "show_search_suggest_word");
    }

    @Override
    public void showError() {
        // A failure shows the empty-result view, whereas showEmpty shows the network-error layout.
        if (resultEmptyView != null)
            resultEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        if (layoutEmpty != null)
            layoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Unlike showError and showEmpty, this has no null check, so it must be called while the
        // view is bound.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public String getPage() {
        // Both names are "search_result"; they are passed to the adapter and serve as this
        // fragment's log source.
        return "search_result";
    }

    @Override
    public String getSource2() {
        return "search_result";
    }

    public void attachPresenter(SearchContract.SearchCallback presenter) {
        // This is the only place the presenter is assigned; onQuery, onRetry and destroy all go
        // through it.
        this.presenter = presenter;
    }

}
