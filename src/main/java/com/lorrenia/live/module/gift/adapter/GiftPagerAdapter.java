/*
 * Pager adapter whose pages are prebuilt GiftPanel views, each used as its own page key, with each
 * title read from the tab list at the same index.
 */
package com.lorrenia.live.module.gift.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrenia.live.model.GiftTab;
import com.lorrenia.live.module.gift.view.select.GiftPanel;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {
    private List<GiftPanel> mPages;
    private List<GiftTab> mTabs;

    public GiftPagerAdapter(List<GiftPanel> pages, List<GiftTab> tabs) {
        mPages = pages;
        mTabs = tabs;
    }

    @Override
    public int getCount() {
        if (mPages == null) return 0;
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // If adding the panel throws, the stack trace is printed and the panel is still
            // returned as the page key.
            container.addView(mPages.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView(mPages.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mTabs must have at least as many entries as mPages, because it is read by position with
        // no null or size check.
        return mTabs.get(position).getName();
    }
}
