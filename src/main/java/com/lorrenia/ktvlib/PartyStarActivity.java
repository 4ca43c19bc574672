/*
 * Shows tabbed pages from PartyTopPagerAdapter for the RoomBean passed in "ktv_room_bean", under a
 * toolbar whose navigation button finishes the activity. Views are bound directly in onCreate
 * after the layout is set. The tab strip is attached once the pager has its adapter. The pager
 * keeps every page alive and starts on the first tab.
 */
package com.lorrenia.ktvlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.ktvlib.adapter.PartyTopPagerAdapter;
import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyStarActivity extends BaseActivity2 {

    /**
     * Created in onCreate with the passed room, which is null if the extra is missing.
     */
    PartyTopPagerAdapter pagerAdapter;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_star_activity);
        // Binding must follow setContentView, since the fields are looked up in the window's
        // views.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        RoomBean roomBean = intent.getParcelableExtra("ktv_room_bean");
        LogRecordBean logRecordBean = intent.getParcelableExtra("logBean");
        pagerAdapter = new PartyTopPagerAdapter(getSupportFragmentManager(), roomBean);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(mViewPager);
        // Keeps every page in memory: with 3 pages the limit is 2, so no page is destroyed when
        // switching tabs.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        selectPage(0, false);

    }

    /**
     * Jumps to a page with or without animation, and does nothing if the pager was not bound.
     */
    private void selectPage(int index, boolean smooth) {
        if (mViewPager == null) return;
        mViewPager.setCurrentItem(index, smooth);
    }
}
