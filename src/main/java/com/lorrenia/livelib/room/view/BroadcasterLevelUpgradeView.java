/*
 * Shows level upgrades as swipeable pages under an image tab strip. setLevelBean stores a
 * LiveLevelBean and rebuilds everything: one BroadcasterLevelUpgradePageView per upgrade, with the
 * upgrade title as tab text and its icon as tab image. All of these feed a ViewPager that is
 * linked to a SlidingTabImageLayout. In right-to-left layouts the order is reversed, and the pager
 * starts on the last item.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveLevelBean;
import com.lorrenia.livelib.room.adapter.ViewPagerAdapter;
import com.lorrenia.livelib.room.widget.SlidingTabImageLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主播等级升级界面
 */

public class BroadcasterLevelUpgradeView extends RelativeLayout {

    @BindView(R.id.live_level_tab_layout)
    SlidingTabImageLayout tabLayout;

    @BindView(R.id.live_level_viewpager)
    ViewPager mViewPager;

    List<View> pages;

    private LiveLevelBean levelBean;

    private boolean pageChangeListenerAdded;

    public BroadcasterLevelUpgradeView(Context context) {
        this(context, null);
    }

    public BroadcasterLevelUpgradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadcasterLevelUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateLayout();
        bindViews();
        // At construction, levelBean is null, so this call only registers the page-change
        // listener.
        updatePages();
    }

    private void inflateLayout() {
        View.inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.live_broadcaster_level_upgrade;
    }

    protected void bindViews() {
        ButterKnife.bind(this, this);
    }


    private void updatePages() {


        // Null or empty upgrades leave the current adapter and pages unchanged.
        if (null != levelBean && null != levelBean.data && null != levelBean.data.upgrades
                && !levelBean.data.upgrades.isEmpty()) {

            if (null != levelBean.data.user && null != levelBean.data.user.anchorLevelModel) {
                int broadcasterLevel = levelBean.data.user.anchorLevelModel.level;
            }

            pages = new ArrayList<>();
            List<String> images = new ArrayList<>();
            List<String> taps = new ArrayList<>();
            for (int i = 0; i < levelBean.data.upgrades.size(); i++) {
                LiveLevelBean.LevelUpgrade upgrade = levelBean.data.upgrades.get(i);
                BroadcasterLevelUpgradePageView pageView = new BroadcasterLevelUpgradePageView(getContext());
                // Each page keeps its original index i, even if the lists are reversed below.
                pageView.setUpgrade(upgrade, i);
                pages.add(pageView);
                taps.add(upgrade.title);
                images.add(upgrade.icon);
            }


            // The three lists are reversed together, so each page, title and icon stay at the same
            // position as one another.
            if (ResourceUtils.isLayoutRtl()) {
                Collections.reverse(pages);
                Collections.reverse(images);
                Collections.reverse(taps);
                mViewPager.setCurrentItem(images.size() - 1, false);
            }


            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pages, taps);
            mViewPager.setAdapter(viewPagerAdapter);
            tabLayout.setViewPager(mViewPager);
            tabLayout.setImageLists(images);


            // Selecting the last item after the adapter is set opens an RTL pager on the first
            // upgrade; for example, upgrades A, B, C become pages C, B, A, and index 2 shows A.
            if (ResourceUtils.isLayoutRtl()) {
                mViewPager.setCurrentItem(images.size() - 1, false);
            }
        }


        // The flag keeps repeated setLevelBean calls from adding another listener to the same
        // pager.
        if (!pageChangeListenerAdded) {
            pageChangeListenerAdded = true;
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    mViewPager.setCurrentItem(i, false);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

            });
        }
    }


    public void setLevelBean(LiveLevelBean levelBean){
        this.levelBean = levelBean;
        updatePages();
    }
}
