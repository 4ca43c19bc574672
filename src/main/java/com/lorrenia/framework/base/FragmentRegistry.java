package com.lorrenia.framework.base;

/**
 * A screen that keeps track of the BaseFragment3 pages it hosts: they register themselves when
 * attached and report when detached. A screen overrides what it needs.
 */
public interface FragmentRegistry {

    default void registerFragment(BaseFragment3 fragment) {
    }

    default void onDetached(BaseFragment3 fragment) {
    }

    default void setSaveFragment(BaseFragment3 fragment) {
    }
}
