/*
 * Shows a tabbed screen whose pages come from QuickEntryPagerAdapter, titled with the
 * frequent-visits string, with the search icon hidden and the back icon finishing the activity.
 * setContentView in onCreate triggers onContentChanged, which binds the views through ButterKnife,
 * so every view field used later in onCreate is already set. A route intent may carry a string
 * "index" that picks the starting tab; other intents start on tab 0.
 */
package com.lorrenia.ktvlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.ktvlib.adapter.QuickEntryPagerAdapter;

public class HistoryActivity extends BaseActivity2 {
    @BindView(R.id.search_iv)
    ImageView mImgSearch;
    @BindView(R.id.back_iv)
    ImageView mImgBackward;
    @BindView(R.id.title_tv)
    TextView mTxtTitle;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.common_top_divider_line)
    View commonTopDividerLine;


    /**
     * Tab to open at start; stays 0 unless a route intent supplies an index.
     */
    private int initialIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktv_history);
        Intent intent = getIntent();
        // Only route intents have their "index" extra read, and start() does not put one. The
        // value is a string: "1" opens tab 1, while a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (com.quavarex.do_.RouteManager.isRouteIntent(intent)) {
            String index = intent.getStringExtra("index");
            if (!TextUtils.isEmpty(index)) {
                initialIndex = Integer.parseInt(index);
            }

        }
        EventLogger.getInstance().logPageView(getPageName(), null, null, null);
        commonTopDividerLine.setVisibility(View.GONE);
        loadTabs();
    }

    private void loadTabs() {
        QuickEntryPagerAdapter adapter = new QuickEntryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // An index past the adapter's pages falls back to the first tab: with 2 pages, index 1
        // stays 1 and index 5 becomes 0.
        int index = initialIndex >= adapter.getCount() ? 0 : initialIndex;
        // The tab strip is attached only after the pager has its adapter, because the strip builds
        // its tabs from that adapter. The page is selected afterwards so the strip follows the
        // pager.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
        mImgSearch.setVisibility(View.INVISIBLE);
        mTxtTitle.setText(R.string.party_frequent_visits);
    }

    /**
     * The view binding attaches this handler only to the back icon, so every click that reaches it
     * leaves the screen.
     */
    @OnClick
    public void onClick(View v) {
        finish();
    }

    /**
     * Opens this screen and expects a result under requestCode. A null activity makes the call do
     * nothing.
     */
    public static void start(Activity activity, int requestCode) {
        if (activity == null) return;
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getPageName() {
        return "party_history";
    }
}
