/*
 * Shows a fixed list of ready-made views as pager pages, with optional titles. The page object is
 * the view itself: instantiateItem adds the view to the pager and destroyItem removes it. No state
 * is saved or restored.
 */
package com.lorrenia.livelib.room.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.utils.ResourceUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public List<View> views;
    public List<String> titles;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public ViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        // With no titles, or an empty list, every page gets an empty title.
        if(titles != null && !titles.isEmpty()) {
            // RTL 布局下两页标题顺序对调
            if (ResourceUtils.isLayoutRtl()) {
                // The swap assumes two pages: in RTL, page 0 shows titles.get(1) and page 1 shows
                // titles.get(0).
                position = 1 - position;
            }
            title = titles.get(position);
        }
        return title;
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        // Positions beyond the end of views are skipped.
        if (position < views.size()) {
            ((ViewPager) container).removeView((View) view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A view can have only one parent, so it is detached from any earlier parent before being
        // added; otherwise addView throws.
        View child = views.get(position);
        if(child.getParent() != null)
            ((ViewGroup)child.getParent()).removeView(child);

        ((ViewPager)container).addView(child);
        return child;
    }

    /**
     * Matches by identity, since the page object is the view itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
