/*
 * Base fragment that puts a sliding tab strip over a ViewPager whose pages come from an adapter
 * built by a subclass. onCreate reads the room from the arguments and subscribes to
 * RankTodayEmptyEvent from CacheManager. onCreateView inflates the layout, binds the two views and
 * builds the pager from that room. When an event's type matches the subclass's tab type, the pager
 * jumps to page 1. Pages switch through a transformer that shows only the page that has settled.
 */
package com.lorrenia.ktvlib.fragment;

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
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.view.BaseFragmentPagerAdapter;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.event.RankTodayEmptyEvent;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import io.reactivex.functions.Consumer;

public abstract class PartyTopBaseFragment extends PresenterFragment {

    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    BaseFragmentPagerAdapter pagerAdapter;

    private Unbinder mUnbinder;

    RoomBean roomBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, or getArguments() returns null and this
        // line throws; the room read under "room_bean" is later handed to createPagerAdapter.
        roomBean = getArguments().getParcelable("room_bean");

        addDisposable(CacheManager.getInstance().observe(RankTodayEmptyEvent.class)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new Consumer() {
                    public void handleEvent(RankTodayEmptyEvent event) throws Exception {
                        // Only events whose type equals getTabType(), ignoring case, move the
                        // pager, so each subclass reacts only to its own events.
                        if (event.getType().equalsIgnoreCase(getTabType())) {
                            // The event can arrive before onCreateView binds the pager or after
                            // onDestroyView unbinds it, and in both cases mViewPager is null.
                            if (mViewPager != null) {
                                mViewPager.setCurrentItem(1);
                            }

                        }
                    }

                    @Override
                    public void accept(Object event) throws Exception {
                        // The raw Consumer receives Object; the stream is observed for
                        // RankTodayEmptyEvent, which this cast relies on.
                        handleEvent((RankTodayEmptyEvent) event);
                    }
                }));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.party_star_fragment, container, false);
        // Binding has to happen before setupPager, which uses tabLayout and mViewPager.
        mUnbinder = ButterKnife.bind(this, view);
        setupPager();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            // Unbinding sets both bound views back to null, which is why the event handler checks
            // mViewPager.
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    private void setupPager() {
        pagerAdapter = createPagerAdapter(roomBean);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setPageTransformer(false, new PageFadeTransformer());
        // The tab strip is attached after the adapter is set, so it can take its tabs from the
        // pager.
        tabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Subclasses build the page adapter from the room read out of the arguments; it is called once
     * for each created view.
     */
    protected abstract BaseFragmentPagerAdapter createPagerAdapter(RoomBean roomBean);

    /**
     * Compared, ignoring case, with the type of each RankTodayEmptyEvent to decide whether to
     * switch to page 1.
     */
    protected abstract String getTabType();

    /**
     * Only a page sitting exactly at position 0 gets alpha 1 and every other page is fully
     * transparent, so pages swap without a cross-fade.
     */
    public class PageFadeTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
                // Example: a width of 200 at position -1.5 gives scrollX -300.
                view.setScrollX((int) (view.getWidth() * position));
            } else if (position <= 1) { // [-1,1]
                float alpha = 1 - Math.abs(position);

                // The two negations cancel, so scrollX is width times position cut to an int: a
                // width of 200 at position 0.5 gives 100, and at -0.5 gives -100.
                view.setScrollX(-(int) (view.getWidth() * -position));

                // Alpha is 1 only when position is exactly 0, so a page that is even slightly in
                // motion is hidden.
                if (alpha == 1) {
                    view.setAlpha(1);
                } else {
                    view.setAlpha(0);
                }
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScrollX(0);
                view.setAlpha(0);
            }
        }
    }
}
