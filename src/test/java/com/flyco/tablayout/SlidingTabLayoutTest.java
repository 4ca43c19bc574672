package com.flyco.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingTabLayoutTest {

    @Test
    public void tapsSelectTurnThePagerAndReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
            @Override public CharSequence getPageTitle(int position) { return "Tab " + position; }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        tabs.setViewPager(pager);
        List<String> events = new ArrayList<>();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelect(int position) { events.add("select " + position); }
            @Override public void onTabReselect(int position) { events.add("reselect " + position); }
        });

        assertEquals(3, tabs.getTabCount());
        assertEquals("Tab 2", tabs.getTitleView(2).getText().toString());

        ((View) tabs.getTitleView(2).getParent()).performClick();
        ((View) tabs.getTitleView(2).getParent()).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getTitleView(2).isSelected());
        assertEquals("[select 2, reselect 2]", events.toString());

        pager.setCurrentItem(1);
        assertEquals(1, tabs.getCurrentTab());
        assertFalse(tabs.getTitleView(2).isSelected());
        assertEquals(2, events.size());

        tabs.showMsg(0, 5, 0xFFFF0000);
        assertEquals(View.VISIBLE, tabs.getMsgView(0).getVisibility());
        tabs.e(0);
        assertEquals(View.GONE, tabs.getMsgView(0).getVisibility());
    }
}
