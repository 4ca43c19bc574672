/*
 * Hosts a tabbed ViewPager of song-list pages for live search and keeps the tab title at index 1
 * under a right-to-left layout (0 otherwise) showing the current room song count. The int "from"
 * argument set by newInstance is read in onCreate and later passed to the pager adapter built in
 * setupViewPager. After the view is bound in onViewCreated, the pager is set up and IndexHolder2
 * events from CacheManager switch pages. The title is recomputed whenever visibility changes, that
 * tab is selected, or onAction is called.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.event.IndexHolder2;
import com.lorrenia.quasato.live.adapter.LiveSongListPagerAdapter;
import com.lorrenia.quasato.live.callback.ActionCallback;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.search.SearchListener;

public class SearchLiveSonglistFragment extends PresenterFragment implements ActionCallback {

    /**
     * Use this factory rather than the constructor so "from" survives fragment re-creation through
     * the arguments Bundle.
     */
    public static SearchLiveSonglistFragment newInstance(int from) {
        SearchLiveSonglistFragment fragment = new SearchLiveSonglistFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.sing_tabLayout)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.sing_viewPager)
    ViewPager mViewPager;

    private SearchListener listener;
    private LiveSongListPagerAdapter pagerAdapter;
    private int from;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, from keeps its default 0.
            from = arguments.getInt("from");
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        // Recomputes the title on every visibility change, so the count reflects songs added while
        // the page was hidden.
        this.updateTabTitle();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchListener; any other Context fails fast with a
        // RuntimeException during attach.
        if (context instanceof SearchListener) {
            listener = (SearchListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_fragment_search_song_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        // setupViewPager needs the bound views, so it must run after ButterKnife.bind.
        this.setupViewPager();
        // Registered through addDisposable, which ties the subscription's lifetime to this
        // fragment.
        this.addDisposable(CacheManager.getInstance()
                .observe(IndexHolder2.class)
                .subscribe(this::onSearchSongEvent));
    }

    /**
     * 搜索歌曲事件
     *
     * @param IndexHolder2 本次事件
     */
    private void onSearchSongEvent(IndexHolder2 IndexHolder2) throws Exception {
        // Declared to throw Exception so it can be used as a method reference for subscribe.
        LogUtils.debug(TAG, "LiveSearchSongEvent");
        if (IndexHolder2 != null) {
            // Only indexes 0 and 1 move the pager; any other index is ignored, as is an event that
            // arrives after the views are unbound and mViewPager is null.
            if (mViewPager != null && (IndexHolder2.getIndex() == 0 || IndexHolder2.getIndex() == 1)) {
                mViewPager.setCurrentItem(IndexHolder2.getIndex());
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            // unbind nulls the bound view fields, which is why the later null checks on mViewPager
            // and mSlidingTabLayout are needed.
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    private void setupViewPager() {
        pagerAdapter = new LiveSongListPagerAdapter(getChildFragmentManager(), from);
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (getActivity() != null) {
                    // Hides the soft keyboard on every page change, for example after typing in a
                    // search box on another page.
                    KeyboardUtils.hideKeyboardForActivity(getActivity());
                }
                // The tab index is mirrored: 1 under a right-to-left layout, 0 otherwise, and the
                // same rule is used in updateTabTitle and the initial selection.
                if (position == (ResourceUtils.isLayoutRtl() ? 1 : 0)) {
                    updateTabTitle();
                    // Selecting that tab also refreshes the title and calls reConnect on the
                    // adapter.
                    pagerAdapter.reConnect();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSlidingTabLayout.setTextAllCaps(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        // With a limit of count minus one, every page stays alive; for example, 2 pages gives a
        // limit of 1, so neither page is destroyed when swiping.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        // Starts on the same mirrored index.
        mViewPager.setCurrentItem(ResourceUtils.isLayoutRtl() ? 1 : 0);
        updateTabTitle();
    }

    private void updateTabTitle() {
        // The base title is upper-cased here to match setTextAllCaps on the tab layout.
        String lastTabTitle = ResourceUtils.getString(R.string.live_songlist).toUpperCase();
        if (RoomSongManager.INSTANCE.getSongListView().size() > 0) {
            // A non-empty list appends the count in parentheses; for example, 3 songs turns a
            // title "X" into "X(3)", while an empty list leaves the title unchanged.
            lastTabTitle = String.format("%s(%d)", lastTabTitle, RoomSongManager.INSTANCE.getSongListView().size());
        }
        // May run from setUserVisible before the views are bound or after they are unbound, so a
        // null tab layout is skipped.
        if (mSlidingTabLayout != null) {
            // Uses the same RTL-mirrored index as the page listener.
            mSlidingTabLayout.d(ResourceUtils.isLayoutRtl() ? 1 : 0).setText(lastTabTitle);
        }
    }

    @Override
    public void onAction() {
        // Lets whatever invokes this ActionCallback refresh the title after the song list changes.
        updateTabTitle();
    }


}
