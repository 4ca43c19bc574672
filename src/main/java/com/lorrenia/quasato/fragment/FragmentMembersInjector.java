/*
 * Fills the tracker field of a MySongsFragment as a Dagger members injector: create wraps a
 * provider, injectMembers forwards to injectFragment, and that method rejects a null fragment
 * before writing the tracker.
 */
package com.lorrenia.quasato.fragment;

import com.lorrenia.quasato.analytics.AppEventTracker;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class FragmentMembersInjector implements MembersInjector<MySongsFragment> {
    private final Provider<AppEventTracker> provider;

    public FragmentMembersInjector(Provider<AppEventTracker> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<MySongsFragment> create(Provider<AppEventTracker> provider) {
        return new FragmentMembersInjector(provider);
    }

    @Override
    public void injectMembers(MySongsFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(MySongsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // provider.get() runs again on each injection, so the binding behind the provider decides
        // whether fragments share one tracker.
        instance.tracker = provider.get();
    }
}
