/*
 * Shows the level upgrade tiers as swipeable pages under a sliding tab strip, with one page
 * fragment for each entry in the bean's upgrade list. Both setLevelBean and onViewCreated run
 * setupPages. It builds the pages and the adapter only when the bean holds a non-empty upgrade
 * list. In right-to-left layouts, the adapter's pages, its titles and the selection listener all
 * reverse the mapping between pager position and list index. Selecting a page makes that page
 * fragment re-apply its upgrade data.
 */
package com.lorrenia.livelib.level;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveLevelBean;

import java.util.ArrayList;
import java.util.List;

public class BroadcasterLevelUpgradeFragment extends PresenterFragment {
    private ArrayList<View> tabViews;
    /**
     * Page fragments in upgrade-list order, not display order. In right-to-left layouts a pager
     * position has to be mirrored before it is used as an index into this list.
     */
    private List<BroadcasterLevelUpgradePageFragment> pageFragments;
    /**
     * Bean given through setLevelBean. Its data.upgrades supplies both the pages and the tab
     * titles.
     */
    private LiveLevelBean levelBean;

    /**
     * Declared as an inner class so getPageTitle can read levelBean directly.
     */
    private class UpgradePagerAdapter extends FragmentPagerAdapter {

        /**
         * Same list object as pageFragments, in upgrade order.
         */
        List<BroadcasterLevelUpgradePageFragment> fragments;

        public UpgradePagerAdapter(@NonNull FragmentManager fm, List<BroadcasterLevelUpgradePageFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int pos) {
            // Pages are shown in mirrored order for right-to-left layouts
            if(ResourceUtils.isLayoutRtl()){
                // Mirroring maps pos 0 to the last index and the last pos to index 0.
                return fragments.get(fragments.size() - 1 - pos);
            }else {
                return fragments.get(pos);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from upgrades by position, mirrored like the pages. A missing list gives an empty title.
            return levelBean.data.upgrades !=null?levelBean.data.upgrades.get(ResourceUtils.isLayoutRtl() ? levelBean.data.upgrades.size() - 1 - position : position).title:"";
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return fragments == null ? 0 : fragments.size();
        }
    }

    @BindView(R.id.live_level_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.live_level_tab_layout)
    SlidingTabLayout tabLayout;

    /**
     * No arguments are stored. The bean arrives later through setLevelBean.
     */
    public static BroadcasterLevelUpgradeFragment newInstance() {
        Bundle args = new Bundle();
        BroadcasterLevelUpgradeFragment fragment = new BroadcasterLevelUpgradeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_broadcaster_level_upgrade, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Builds the pages here if a bean was set before the view was created.
        setupPages();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupPages() {
        // When there is no non-empty upgrade list, no adapter is set, but the current item and the
        // listener below are still applied.
        if ((levelBean != null && levelBean.data != null && levelBean.data.upgrades != null) && !levelBean.data.upgrades.isEmpty()) {
            pageFragments = new ArrayList<>();
            tabViews = new ArrayList<>();
            List<String> iconList = new ArrayList<>();
            for (LiveLevelBean.LevelUpgrade upgrade : levelBean.data.upgrades) {
                View tabView = LayoutInflater.from(getContext()).inflate(R.layout.live_broadcaster_level_image_tab, null);
                tabViews.add(tabView);

                // Each upgrade gets its own page fragment, which is given the upgrade before the
                // pager attaches it. The page shows the upgrade once its view exists.
                BroadcasterLevelUpgradePageFragment pageFragment = BroadcasterLevelUpgradePageFragment.newInstance();
                pageFragment.setLevelUpgrade(upgrade);
                pageFragments.add(pageFragment);
                iconList.add(upgrade.icon);
            }

            // The adapter shares the pageFragments list, and setViewPager links the tab strip to
            // this pager.
            mViewPager.setAdapter(new UpgradePagerAdapter(getFragmentManager(), pageFragments));
            tabLayout.setViewPager(mViewPager);
        }
        // In right-to-left layouts the first page sits at index 1
        if(ResourceUtils.isLayoutRtl()){
            mViewPager.setCurrentItem(1, false);
        }else {
            mViewPager.setCurrentItem(0, false);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position, false);
                // Converts the pager position to a list index the same way getItem does. For
                // example, with three pages in a right-to-left layout, position 0 gives index 2.
                int index = ResourceUtils.isLayoutRtl() ? pageFragments.size() - 1 - position : position;
                // Makes the selected page re-apply its upgrade each time it is selected.
                pageFragments.get(index).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Each call replaces the bean and runs setupPages again, which creates a new page list and a
     * new adapter from it.
     */
    public void setLevelBean(LiveLevelBean levelBean) {
        this.levelBean = levelBean;
        setupPages();
    }
}
