/*
 * Maps the five main tab names to indices 0 to 4, builds the fragment for an index and keeps it by
 * index for later lookup. getTabIndex, getTabNames and the switch in createFragment share one
 * order (moment, party, sing, message, me), so all three must change together. The party and sing
 * tabs pick their fragment class from stored preferences at creation time. The message tab
 * receives the status string.
 */
package com.lorrenia.quasato.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.discover.DiscoverFragment;
import com.lorrenia.quasato.fragment.EntertainmentFragment;
import com.lorrenia.quasato.message.fragment.MessageFragment;
import com.lorrenia.quasato.profile.ProfileFragment2;
import com.lorrenia.quasato.sing.SingFragment;
import com.lorrenia.quasato.sing.library.LibrarySingFragment;
import com.lorrenia.quasato.trend.character.TrendMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工厂类，生成和缓存 Tab 的 Fragment
 */
public class TabFragmentFactory {

    /**
     * Holds the last fragment created for each index; nothing here ever removes an entry.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    private int defaultTabIndex;

    public TabFragmentFactory() {
        // This is the index for unknown or null statuses: 2 (sing) when the config makes the sing
        // tab the default, otherwise 0 (moment).
        if (AppConfig.INSTANCE.isSingTabDefault()) {
            defaultTabIndex = 2;
        } else {
            defaultTabIndex = 0;
        }
    }

    public int getTabIndex(String status) {
        if ("moment".equals(status)) return 0;
        else if ("party".equals(status)) return 1;
        else if ("sing".equals(status)) return 2;
        else if ("message".equals(status)) return 3;
        else if ("me".equals(status)) return 4;
        return defaultTabIndex;
    }

    public Fragment createFragment(int index, String status) {
        // An index outside 0 to 4 returns null and adds nothing to the cache.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new TrendMainFragment();
                break;
            case 1:
                fragment = createDiscoverFragment();
                break;
            case 2:
                if (AppPreferences2.INSTANCE.isShowNewSingPage()) {
                    fragment = LibrarySingFragment.newInstance();
                } else {
                    fragment = SingFragment.newInstance();
                }
                break;
            case 3:
                fragment = MessageFragment.newInstance(status);
                break;
            case 4:
                fragment = new ProfileFragment2();
                break;
        }
        if (fragment != null) {
            // append replaces a fragment already stored under the same index, so creating index 3
            // twice leaves the second fragment cached.
            fragmentCache.append(index, fragment);
        }
        return fragment;
    }

    private Fragment createDiscoverFragment() {
        // A stored tab status of 11 selects DiscoverFragment.newInstance(true, false); any other
        // value gives EntertainmentFragment.
        return AppPreferences2.INSTANCE.getTabStatus() == 11
                ? DiscoverFragment.newInstance(true, false)
                : new EntertainmentFragment();
    }

    /**
     * A new list is built on each call, so callers may change it.
     */
    public List<String> getTabNames() {
        List<String> tabNames = new ArrayList<String>();
        tabNames.add("moment");
        tabNames.add("party");
        tabNames.add("sing");
        tabNames.add("message");
        tabNames.add("me");
        return tabNames;
    }

    public String getTabName(int index) {
        List<String> tabNames = getTabNames();
        String tabName = null;
        // An index out of range returns null instead of throwing.
        if (index >= 0 && index < tabNames.size()) {
            tabName = getTabNames().get(index);
        }
        return tabName;
    }

    /**
     * Returns null for an index that createFragment has not yet filled.
     */
    public Fragment getCachedFragment(int index) {
        return fragmentCache.get(index);
    }
}
