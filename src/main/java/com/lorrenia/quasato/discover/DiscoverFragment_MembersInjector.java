/*
 * Dagger members injector that sets DiscoverFragment's rxBus to a CacheManager taken from the
 * stored provider each time injectMembers runs.
 */
package com.lorrenia.quasato.discover;

import com.lorrenia.framework.utils.cache.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverFragment_MembersInjector implements MembersInjector<DiscoverFragment> {
    private final Provider<CacheManager> busProvider;

    public DiscoverFragment_MembersInjector(Provider<CacheManager> busProvider) {
        // The assert checks for null only when the JVM runs with assertions enabled.
        assert busProvider != null;
        this.busProvider = busProvider;
    }

    public static MembersInjector<DiscoverFragment> create(Provider<CacheManager> busProvider) {
        return new DiscoverFragment_MembersInjector(busProvider);
    }

    @Override
    public void injectMembers(DiscoverFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(DiscoverFragment instance) {
        // A null target throws before the provider is asked for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        instance.rxBus = busProvider.get();
    }
}
