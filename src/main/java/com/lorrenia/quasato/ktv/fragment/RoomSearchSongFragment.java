/*
 * Shows a room's song search results in a paged list and forwards user actions to a presenter.
 * newInstance packs the keyword, source, search type and an optional room edit bean into
 * arguments, and onCreate reads them back and builds the presenter with the bean's song ids.
 * onViewCreated wires the adapter and the load-more listener, and adds a header with a suggestion
 * label, a no-content block and a section header, all hidden at first. The presenter reports back
 * through the view methods, which switch these header rows, the empty view, the network-error
 * layout and the progress bar. Searches start on a visibility refresh or on reconnect, and the
 * presenter is destroyed in onStop.
 */
package com.lorrenia.quasato.ktv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.ktv.adapter.RoomSearchSongAdapter;
import com.lorrenia.quasato.ktv.contract.SearchSongContract;
import com.lorrenia.quasato.ktv.song.SearchSongPresenter;
import com.lorrenia.quasato.search.SearchListener;

import java.util.List;

public class RoomSearchSongFragment extends PresenterFragment implements SearchSongContract.ResultView<List<SearchSong>> {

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

    /**
     * Set in onAttach from the host context and cleared in onDetach.
     */
    private SearchListener listener;
    private TextView suggestText;
    private View suggestView;
    private View noContentView;
    private TextView sectionHeader;
    private String suggestWord;
    private String keyword;
    private int source;
    private int searchType;
    /**
     * Built in onCreate; setPresenter can replace it.
     */
    private SearchSongContract.Presenter presenter;
    private RoomSearchSongAdapter adapter;

    /**
     * Optional: when it is null, add clicks do nothing and the presenter receives null song ids.
     */
    private RoomEditSongBean editSongBean;

    /**
     * Pixel heights are filled in by the binding class and used for the header rows in
     * onViewCreated.
     */
    @BindDimen(R.dimen.margin_normal_138)
    int mNoContentHeight;
    @BindDimen(R.dimen.margin_normal_36)
    int mSectionHeaderHeight;

    /**
     * Arguments go under the keys that onCreate reads. The bean is stored only when it is
     * non-null, so an absent key reads back as null.
     */
    public static RoomSearchSongFragment newInstance(String key, int source, RoomEditSongBean bean, int type) {
        RoomSearchSongFragment fragment = new RoomSearchSongFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", key);
        bundle.putInt("source", source);
        bundle.putInt("search_type", type);
        if (bean != null) {
            bundle.putParcelable("room_edit_song_bean", bean);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public RoomSearchSongFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            source = getArguments().getInt("source");
            searchType = getArguments().getInt("search_type");
            editSongBean = (getArguments().getParcelable("room_edit_song_bean"));
        }
        // The presenter is created even without arguments; with no bean it gets null in place of
        // the song ids.
        presenter = new SearchSongPresenter(this, editSongBean == null ? null : editSongBean.songIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the bound view fields stay null until then.
        ButterKnife.bind(this, view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RoomSearchSongAdapter(this, keyword, searchType, new RoomSearchSongAdapter.SongActionListener() {
            @Override
            public void onUnavailableSongClick() {
                LogUtils.warn("RoomSearchSongFragment", "onCanNotAddClick");
            }

            @Override
            public void onAddSong(SearchSong songBean) {
                LogUtils.warn("RoomSearchSongFragment", "onAddClick");
                // Without a bean supplied at creation there is no room to add to, so the click is
                // ignored.
                if (editSongBean == null) {
                    return;
                }
                // The song's current isAdded flag goes in as add, and the room id comes from the
                // bean.
                presenter.toggleSong(songBean.isAdded(), editSongBean.roomId, songBean.id);
            }
        });
        listView.setAdapter(adapter);
        // Only load-more paging is active; onRefresh is empty because pull refresh is disabled.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The presenter answers through finishLoadMore, which ends the footer's loading
                // state.
                presenter.loadMore();
            }
        });

        // A single vertical header holds three rows, each as wide as the screen; every row starts
        // GONE and is revealed by the view callbacks.
        LinearLayout headerView = new LinearLayout(getContext());
        headerView.setOrientation(LinearLayout.VERTICAL);

        int screenWidth = DeviceUtils2.getScreenWidth();

        suggestView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_suggest_label, listView, false);
        suggestView.setVisibility(View.GONE);
        suggestText = (TextView) suggestView.findViewById(R.id.tv_name);
        suggestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the suggestion opens its text as a new keyword through the host, with 6
                // passed along as given.
                listener.openKeywordAt(((TextView) v).getText().toString(), 6);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.addView(suggestView, params);

        noContentView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result_no_content, listView, false);
        noContentView.setVisibility(View.GONE);
        params = new LinearLayout.LayoutParams(screenWidth, mNoContentHeight);
        headerView.addView(noContentView, params);

        sectionHeader = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_section_header, listView, false);
        sectionHeader.setVisibility(View.GONE);
        params = new LinearLayout.LayoutParams(screenWidth, mSectionHeaderHeight);
        headerView.addView(sectionHeader, params);

        listView.addHeaderView(headerView);
        // The network-error layout starts hidden; only the second message line is used, and it
        // holds the network error tip.
        layoutEmpty.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.network_error_tips);
    }

    /**
     * Bound by the binding class to the no-data refresh view; it hides the error layout and
     * repeats the search with the keyword from the arguments.
     */
    @OnClick
    public void reConnect() {
        layoutEmpty.setVisibility(View.GONE);
        presenter.search(keyword);
    }

    /**
     * Bound to the feedback text; it asks the host to refresh only while the fragment is attached.
     */
    @OnClick
    public void goFeedBack() {
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public void onVisibleChanged(boolean refresh) {
        // Searches only when a refresh is requested and the presenter exists.
        if (refresh && presenter != null) {
            presenter.search(keyword);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // Releases the presenter every time the fragment stops.
            presenter.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchListener; any other context fails at once with a
        // RuntimeException.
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

        listener = null;
        super.onDetach();
    }

    @Override
    public void showSearchResults(List<SearchSong> searchUsers) {
        // A null or empty list hides the list and shows the empty view. Otherwise the no-content
        // row and section header are hidden, so results replace any recommendations shown before.
        if (searchUsers == null || searchUsers.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.GONE);
            adapter.setSongs(searchUsers);
        }
    }

    @Override
    public void showRecommendSongs(List<SearchSong> recommend) {
        // With items, the no-content row and a titled section header appear above the recommended
        // songs; empty input hides the list and shows the empty view, as for results.
        if (recommend == null || recommend.size() == 0) {
            listView.setVisibility(View.GONE);
            resultEmptyView.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.GONE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            resultEmptyView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader.setText(R.string.search_recommend_songs_title);
            adapter.setSongs(recommend);
        }

    }


    @Override
    public void showSearchSuggest(String words) {
        // Reveals the suggestion row and logs a search event on every call.
        suggestView.setVisibility(View.VISIBLE);
        suggestText.setText(words);
        suggestWord = words;

        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "show_search_suggest_word");
    }

    @Override
    public void showEmptyResult() {
        // The null check covers calls that arrive after unbind, which sets this field to null.
        if (resultEmptyView != null) {
            resultEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNetworkError() {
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
    public void finishLoadMore(boolean hasMore) {
        // Ends the list's loading-more state.
        listView.loadMoreComplete();
    }

    @Override
    public void updateSearchStatus(String id, boolean add) {
        // The adapter updates the added mark for the song with this id.
        adapter.updateAddState(id, add);
    }


    @Override
    public void setPresenter(SearchSongContract.Presenter presenter) {
        // Replaces the presenter created in onCreate.
        this.presenter = presenter;
    }
}
