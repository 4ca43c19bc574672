package com.lorrenia.quasato.test;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Puts the provided ApiClient and AppPreferences into TestActivity1's fields.
 */
public final class TestActivity1MembersInjector implements MembersInjector<TestActivity1> {
    private final Provider<ApiClient> apiProvider;

    private final Provider<AppPreferences> preferencesProvider;

    public TestActivity1MembersInjector(Provider<ApiClient> apiProvider, Provider<AppPreferences> preferencesProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<TestActivity1> create(Provider<ApiClient> apiProvider, Provider<AppPreferences> preferencesProvider) {
        return new TestActivity1MembersInjector(apiProvider, preferencesProvider);
    }

    @Override
    public void injectMembers(TestActivity1 instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiClient = apiProvider.get();
        instance.appPreferences = preferencesProvider.get();
    }
}
