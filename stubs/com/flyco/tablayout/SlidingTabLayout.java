// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): tabs bound to a ViewPager, taking their titles from its adapter; a tab
// tap turns the pager and a page change selects the tab. Renamed forms: f() =
// notifyDataSetChanged, f(i) = updateTabSelection, a(i) = showDot, b(i) and e(i) = hideMsg,
// d(i) = getTitleView, f(i, num, color) = showMsg, f(i, l, t, r, b) = the title's drawables,
// f(pager, titles, fragmentManager, fragments) = setViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlidingTabLayout extends TabStrip {
    private ViewPager viewPager;
    private List<String> titles;
    private boolean snapOnTabClick;
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        titles = null;
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager);
        this.titles = Arrays.asList(titles);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager, String[] titles, FragmentActivity activity, ArrayList<Fragment> fragments) {
        setViewPager(viewPager, titles, activity.getSupportFragmentManager(), fragments);
    }

    public void setViewPager(ViewPager viewPager, String[] titles, FragmentManager fragmentManager, final ArrayList<Fragment> fragments) {
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(android.view.ViewGroup container, int position, Object object) {
                // as the library's pager adapter: pages are kept, their views never destroyed
            }
        });
        setViewPager(viewPager, titles);
    }

    public void f(ViewPager viewPager, String[] titles, FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        setViewPager(viewPager, titles, fragmentManager, fragments);
    }

    /** Rebuilds the tabs from the titles given or else the adapter's page titles. */
    public void notifyDataSetChanged() {
        List<String> names = new ArrayList<>();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = titles != null ? titles.size() : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles.get(i) : adapter.getPageTitle(i);
            names.add(title != null ? title.toString() : "");
        }
        setTitles(names);
        updateTabSelection(Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1)));
    }

    public void f() {
        notifyDataSetChanged();
    }

    @Override
    public void setCurrentTab(int position) {
        setCurrentTab(position, !snapOnTabClick);
    }

    public void setCurrentTab(int position, boolean smoothScroll) {
        if (viewPager != null) viewPager.setCurrentItem(position, smoothScroll);
        updateTabSelection(position);
    }

    public void setSnapOnTabClick(boolean snapOnTabClick) {
        this.snapOnTabClick = snapOnTabClick;
    }

    public void f(int position) {
        updateTabSelection(position);
    }

    public void a(int position) {
        showDot(position);
    }

    public void b(int position) {
        hideMsg(position);
    }

    public void e(int position) {
        hideMsg(position);
    }

    public TextView d(int position) {
        return getTitleView(position);
    }

    public void f(int position, int num, int color) {
        showMsg(position, num, color);
    }

    /** Puts drawable resources (0 for none) around the tab's title. */
    public void f(int position, int left, int top, int right, int bottom) {
        getTitleView(position).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
