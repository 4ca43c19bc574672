/*
 * Dagger members injector for UserChartActivity: each injectMembers call fills eventBus with a
 * CacheManager and countryCache with an AppPreferences from the two stored providers. create and
 * the constructor only keep the providers.
 */
package com.lorrenia.quasato.discover;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserChartActivity_MembersInjector implements MembersInjector<UserChartActivity> {
    private final Provider<CacheManager> busProvider;
    private final Provider<AppPreferences> commonProvider;

    public UserChartActivity_MembersInjector(Provider<CacheManager> busProvider, Provider<AppPreferences> commonProvider) {
        // These asserts reject null providers only when assertions are enabled.
        assert busProvider != null;
        this.busProvider = busProvider;
        assert commonProvider != null;
        this.commonProvider = commonProvider;
    }

    public static MembersInjector<UserChartActivity> create(Provider<CacheManager> busProvider, Provider<AppPreferences> commonProvider) {
        return new UserChartActivity_MembersInjector(busProvider, commonProvider);
    }

    @Override
    public void injectMembers(UserChartActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(UserChartActivity instance) {
        // A null target throws before either provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // get() is called on every injection, so the providers decide whether instances are shared
        // between targets.
        instance.eventBus = busProvider.get();
        instance.countryCache = commonProvider.get();
    }
}
