/*
 * Shows an artist list sorted with a letter side bar, and touching a letter scrolls to the first
 * artist under it. An ArtistListPresenterImpl built lazily from the "url" argument is the
 * presenter, and this fragment implements the ArtistListContract callbacks that switch between the
 * loading, content and empty views. showArtists sorts the list, marks the first artist of each
 * letter group and records each letter's first index, which onTouchingLetter then uses to scroll.
 * Views are bound in onCreateView and unbound in onDestroyView, and the presenter is destroyed in
 * onStop.
 */
package com.lorrenia.quasato.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.ArtistListAdapter;
import com.lorrenia.quasato.bean.Artist;
import com.lorrenia.quasato.discover2.ArtistListPresenterImpl;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.presenter.ArtistListContract;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarTipsView;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarTouchListener;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SortArtistFragment extends PresenterFragment implements ArtistListContract.ArtistListPresenter, QuickSideBarTouchListener {

    private ArtistListAdapter adapter;

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R.id.quickSideBarView)
    QuickSideBarView quickSideBarView;
    @BindView(R.id.quickSideBarTipsView)
    QuickSideBarTipsView quickSideBarTipsView;
    @BindView(R.id.layout_empty)
    View emptyView;
    @BindView(R.id.layout_content)
    View contentView;
    /**
     * Maps each first letter to the list index of its first artist, before the one-place shift in
     * onTouchingLetter, and buildLetterIndex rebuilds it on every non-empty result.
     */
    private HashMap<String, Integer> letterPositionMap = new HashMap<>();
    /**
     * Holds a single entry, "!" mapped to an icon, which is handed to the side bar.
     */
    private HashMap<String, Integer> letterIconMap = new HashMap<>();

    private ArtistListContract.ArtistListView presenter;
    private Unbinder unbinder;

    @Override
    public PresenterOwner getPresenter() {
        return getArtistPresenter();
    }

    @Override
    public void setPresenter(ArtistListContract.ArtistListView object) {
        setArtistPresenter((ArtistListContract.ArtistListView) object);
    }

    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        // Tapping the empty-state refresh area calls the presenter's showArtistError.
        getArtistPresenter().showArtistError();
    }

    public static SortArtistFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The url is stored in the arguments so that getArtistPresenter can read it later; a
        // fragment created without newInstance has no arguments, and getArguments returns null for
        // it.
        args.putString("url", url);
        SortArtistFragment fragment = new SortArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ArtistListContract.ArtistListView getArtistPresenter() {
        // Created on first use and cached in the field for all later calls.
        if (presenter == null) {
            String url = getArguments().getString("url");
            presenter = new ArtistListPresenterImpl(this, url);
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_artist, container, false);
        // Binding must come before setupSideBar, which uses the bound side-bar views.
        unbinder = ButterKnife.bind(this, view);
        setupSideBar();
        return view;
    }

    private void setupSideBar() {
        letterIconMap.put("!", R.drawable.icon_artist_hot_label_no_border);
        quickSideBarView.setLetterIcons(letterIconMap);
        // The cast requires the drawable to be a BitmapDrawable, and throws ClassCastException
        // otherwise.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourceUtils.getDrawable2(R.drawable.icon_artist_hot_label_102);
        Map<String, Bitmap> replaceBitmap = new HashMap<>();
        // The "!" key gets the bitmap in the tips view, to match the icon given to the side bar
        // under the same key.
        replaceBitmap.put("!", bitmapDrawable.getBitmap());
        quickSideBarTipsView.setReplaceBitmap(replaceBitmap);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onStop() {
        // The field is read directly, because calling getArtistPresenter would create a presenter
        // only to destroy it.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is nulled after use, so a second call does not unbind again, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void setupRecyclerView() {

        adapter = new ArtistListAdapter(getContext());
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Pull refresh is enabled and load-more is disabled; a refresh asks the presenter through
        // setArtistRefreshing(true).
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (getArtistPresenter() != null) {
                    getArtistPresenter().setArtistRefreshing(true);
                }
            }

            @Override
            public void onLoadMore() {
                getArtistPresenter().onArtistsLoaded();
            }
        });
    }

    @Override
    public void onTouchingLetter(String letter, int position, float heightPercent) {
        quickSideBarTipsView.showLetter(letter, position, heightPercent);
        // A letter with no artist still shows its tip but does not scroll.
        if (letterPositionMap.containsKey(letter)) {
            // The stored index is shifted by one before scrolling; for example, a letter whose
            // first artist is at index 5 scrolls position 6 to the top with offset 0.
            int targetPosition = letterPositionMap.get(letter) + 1;
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            mLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
        }
    }

    @Override
    public void setTipsVisible(boolean visible) {
        quickSideBarTipsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showArtistLoading() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        recyclerView.setRefreshing(true);
    }

    @Override
    public void loadArtists() {
        // Only stops the refresh animation.
        recyclerView.refreshComplete();

    }

    @Override
    public void setArtistLoadingMore(boolean refreshing) {
        recyclerView.setLoadingMore(refreshing);
    }

    @Override
    public void showArtists(List<Artist> dataList) {

        // A non-empty list is sorted in place by Artist's natural ordering before indexing, since
        // the letter positions depend on the final order. A null or empty list shows the empty
        // view instead.
        if (dataList != null && dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            sortArtists(dataList);
            buildLetterIndex(dataList);
            adapter.setItems(dataList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    private void sortArtists(List<Artist> dataList) {
        if (dataList != null && dataList.size() > 0) {
            Collections.sort(dataList);
        }
    }

    private void buildLetterIndex(List<Artist> dataList) {
        letterPositionMap.clear();
        String lastLetter = null;
        ArrayList<String> uncontainedLetters = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            Artist artist = dataList.get(i);
            String letter = artist.getFirstLetter();
            // showTag is true for the first artist of each run of equal letters, compared ignoring
            // case; for example, "A", "a", "B" gives true, false, true.
            if (lastLetter == null || !lastLetter.equalsIgnoreCase(letter)) {
                artist.showTag = true;
                lastLetter = letter;
            } else {
                artist.showTag = false;
            }
            // The map key is case-sensitive, unlike the tag comparison, so "A" and "a" each get
            // their own entry and their own side-bar letter.
            if (!letterPositionMap.containsKey(letter)) {
                letterPositionMap.put(letter, i);
                uncontainedLetters.add(letter);
            }
        }
        // The side bar lists the letters in the order they first appear in the sorted list.
        quickSideBarView.setLetters(uncontainedLetters);
    }

    @Override
    public void showArtistMessage(String s) {
        // Any message shows the empty view and hides the content; the message text itself is not
        // displayed.
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
    }

    public void setArtistPresenter(ArtistListContract.ArtistListView presenter) {}
}
