/*
 * Lets a PagerAdapter reuse page views in the style of a list adapter. instantiateItem asks the
 * ViewRecycler for a scrapped view of the page's type and passes it to the subclass's getView as
 * convertView; destroyItem removes the page and stores it as scrap under its position and type.
 * Pages whose type is AdapterView.ITEM_VIEW_TYPE_IGNORE skip the recycler both ways and always get
 * a null convertView.
 */
package com.lorrenia.baserecord.view.viewpagergallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 自定义ViewPagerAdapter，自带View回收功能
 */
public abstract class GalleryPagerAdapter extends PagerAdapter {
    private final ViewRecycler recycler;

    public GalleryPagerAdapter() {
        this(new ViewRecycler());
    }

    GalleryPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // getViewTypeCount is called from the constructor, so a subclass override runs before the
        // subclass's own fields are set and must not rely on them.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Reclaims and trims the recycler's scrap before the pager asks for its pages again.
        recycler.reclaimViews();
        super.notifyDataSetChanged();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * return -1 to ignore reuse
     */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        int viewType = getViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            View convertView = recycler.obtainView(position, viewType);
            view = getView(position, convertView, container);
        } else {
            view = getView(position, null, container);
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Items are the page views themselves, so an identity check is enough.
        return view == object;
    }
}
