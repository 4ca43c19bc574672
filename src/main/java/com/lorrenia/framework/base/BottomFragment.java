package com.lorrenia.framework.base;

import androidx.fragment.app.Fragment;

/**
 * A page of the bottom tabs: the host resumes and pauses it as its tab is selected or left.
 */
public interface BottomFragment {
    Fragment getFragment();

    void onResumeFragment();

    void onPauseFragment();

    void onTabResume(boolean isSelected);
}
