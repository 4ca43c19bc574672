/*
 * Supplies the profile screen's pager pages, one fragment per TabBean, picking the fragment class
 * from the tab's TabType. setTabs replaces the list and calls notifyDataSetChanged; since
 * getItemPosition always answers POSITION_NONE, each such call makes the pager discard its pages
 * and call getItem again. getItem records each fragment in fragmentCache by position for
 * getCachedFragment, and setPrimaryItem tracks the page in front. The user key, channel, profile
 * and source tag are passed into each fragment when it is built, so later changes reach existing
 * pages only after a rebuild.
 */
package com.lorrenia.quasato.profile;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.bean.TabBean;
import com.lorrenia.quasato.general.bean.TabType;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.profile.profiletab.detail.ProfileShortVideoFragment;
import com.lorrenia.quasato.profile.profiletab.detail.ProfileTabDetailFragment;
import com.lorrenia.quasato.trend.subpage.ProfileMomentsFragment;
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean;
import com.lorrenia.quasato.trend.tabchannel.TabItemBase;
import com.lorrenia.quasato.vocalinterface.VocalServiceFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ProfilePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private List<TabBean> tabs = new ArrayList<>();

    private WeakHashMap<Integer, Fragment> fragmentCache = new WeakHashMap<>();
    private String userKey;
    private String channel;
    private UserProfileBean userProfile;
    private boolean tabsUnchanged;
    private String sourceTag;
    /**
     * Must be set before getItem builds the moments tab; a fragment built earlier is not given
     * this listener.
     */
    ProfileMomentsFragment.OnLoadMoreListener feedCallback = null;

    public ProfilePagerAdapter(FragmentManager fm, String channel, String userKey, UserProfileBean profile) {
        super(fm);
        this.channel = channel;
        this.userKey = userKey;
        this.userProfile = profile;
    }

    public void setTabs(List<TabBean> tabs, String sourceTag) {
        this.sourceTag = sourceTag;
        // Compared before the clear below, which would otherwise leave only the new list to
        // compare.
        tabsUnchanged = areTabListsEqual(this.tabs, tabs);
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
    }

    /**
     * Matches each key's enum name ignoring case, so "moments" finds a MOMENTS tab at, say, index
     * 1. With no match it returns tabs.size() under a right-to-left layout and 0 otherwise;
     * tabType must not be null.
     */
    public int indexOfTab(String tabType) {
        int result = 0;
        for (TabBean tab : tabs) {
            if (tab.getKey() != null && tabType.equalsIgnoreCase(tab.getKey().name())) {
                return result;
            }
            result += 1;
        }
        if (ResourceUtils.isLayoutRtl()) {
            return tabs.size();
        }
        return 0;
    }

    public Fragment getCachedFragment(int position) {
        // Out-of-range positions fall back to page 0; the result is null when getItem has not yet
        // built that position.
        if (position >= getCount()) {
            position = 0;
        }
        return fragmentCache.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        TabBean tabBean = tabs.get(i);
        Fragment fragment;
        // Keys other than PROFILE, MOMENTS, VIDEOS and VOCALS fall through to the
        // ProfileDetailFragment branch.
        if (TabType.PROFILE.equals(tabBean.getKey())) {
            fragment = ProfileTabDetailFragment.Factory.newInstance(userKey, channel, userProfile);
        } else if (TabType.MOMENTS.equals(tabBean.getKey())) {
            List<TabItemBase> datas = new ArrayList<>();
            TabItemBase item = new TabCategoryBean();
            // -2 is given only to the moments item; the videos item below sets no tab type.
            item.setTabType(-2);
            item.setName(tabBean.getName());
            item.setCallback(tabBean.getUrl());
            item.setVisible(true);
            item.setKey(tabBean.getKey().name());
            datas.add(item);
            fragment = ProfileMomentsFragment.Factory.newInstance(item);
            // The page tag is sourceTag with profile_moments appended; a null sourceTag gives a
            // literal null prefix.
            if (fragment instanceof ProfileMomentsFragment) {
                ((ProfileMomentsFragment) fragment).setPageTag(sourceTag + "profile_moments");
                if (feedCallback != null) {
                    ((ProfileMomentsFragment) fragment).setListener(feedCallback);
                }
            }
        } else if (TabType.VIDEOS.equals(tabBean.getKey())) {
            TabItemBase item = new TabCategoryBean();
            item.setName(tabBean.getName());
            item.setCallback(tabBean.getUrl());
            item.setVisible(true);
            item.setKey(tabBean.getKey().name());
            fragment = ProfileShortVideoFragment.Companion.newInstance(item);
        } else if (TabType.VOCALS.equals(tabBean.getKey())) {
            fragment = VocalServiceFacade.createFragment(tabBean.getKey().name(), tabBean.getUrl());
        } else {
            int type; // 1: default | 2: photos | 3: posts
            // Only POSTS and COLLAB get a page tag and source; PHOTOS and other keys pass empty
            // strings.
            String pageTag = "";
            String source = "";
            if (tabBean.getKey() == TabType.POSTS) {
                type = 3;
                pageTag = "tab_posts";
                source = sourceTag + "profile_covers";
            } else if (tabBean.getKey() == TabType.PHOTOS) {
                type = 2;
            } else {
                if (tabBean.getKey() == TabType.COLLAB) {
                    pageTag = "tab_collabs";
                    source = sourceTag + "profile_collabs";
                }
                type = 1;
            }
            // userProfile must be non-null here; duet is true only for a non-null, non-empty
            // duetBanner.
            boolean duet = userProfile.duetBanner != null && !userProfile.duetBanner.isEmpty();
            fragment = ProfileDetailFragment.Companion.newInstance(sourceTag, tabBean, type, userKey, channel, pageTag, source, duet);
        }

        // Overwrites any earlier fragment for position i, so after a rebuild the cache points at
        // the new page.
        fragmentCache.put(i, fragment);
        return fragment;
    }

    /**
     * Without shouldNotify the new profile reaches only pages built later; with it, every page is
     * rebuilt at once.
     */
    public void updateProfile(UserProfileBean profile, boolean shouldNotify) {
        userProfile = profile;
        if (shouldNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page stale, so notifyDataSetChanged recreates all of them instead
        // of keeping any.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        String name = tabs.get(i).getName();
        // A null name shows an empty title instead of failing.
        return name == null ? "" : name;
    }

    public Object getPrimaryItem() {
        return currentPrimary;
    }

    private Object currentPrimary = null;
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Null until the pager first calls this; afterwards holds the object the pager passed for
        // the front page.
        currentPrimary = object;
    }

    /**
     * Equal only when both lists are non-empty, the same size and equal element by element in
     * order: [A, B] against [B, A] is false, and two empty lists are also false.
     */
    private static <T> boolean areTabListsEqual(List<T> list1, List<T> list2) {
        if (CollectionUtils2.isNullOrEmpty(list1) || CollectionUtils2.isNullOrEmpty(list2)) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i += 1) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

}
