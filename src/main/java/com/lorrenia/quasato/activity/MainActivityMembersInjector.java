/*
 * Fills a MainActivity's apiService field with an ApiClient and its userSession field with an
 * AppPreferences, each taken from its own Dagger Provider on every injection.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityMembersInjector implements MembersInjector {
    private final Provider<ApiClient> apiProvider;
    private final Provider<AppPreferences> commonProvider;

    @Override
    public void injectMembers(Object instance) {
        // This entry point takes any Object, so an argument that is not a MainActivity fails here
        // with ClassCastException before any field is set.
        injectActivity((MainActivity)instance);
    }

    public MainActivityMembersInjector(Provider<ApiClient> apiProvider, Provider<AppPreferences> commonProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert commonProvider != null;
        this.commonProvider = commonProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<ApiClient> apiProvider, Provider<AppPreferences> commonProvider) {
        return new MainActivityMembersInjector(apiProvider, commonProvider);
    }

    public void injectActivity(MainActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Both providers are queried on each call, so whether activities share instances
            // depends on how the providers are bound.
            instance.apiService = apiProvider.get();
            instance.userSession = commonProvider.get();
        }
    }
}
