/*
 * Dagger member injector for SearchHomePresenter that holds two providers, one for the API client
 * and one for search history. create wraps a pair of providers in a new injector. injectMembers
 * casts its argument and hands it to injectTarget, which rejects a null target before it touches
 * either provider.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets apiService and historyManager on a SearchHomePresenter, taking a fresh value from each provider
 * per injection.
 */
public final class SearchPresenterInjectorFactory implements MembersInjector {
    private final Provider<ApiClient> apiProvider;
    private final Provider<SearchHistoryManager> historyManagerProvider;

    public SearchPresenterInjectorFactory(Provider<ApiClient> apiProvider, Provider<SearchHistoryManager> historyManagerProvider) {
        // These asserts only run when Java assertions are enabled; without them, a null provider
        // shows up as a NullPointerException on the first injection.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert historyManagerProvider != null;
        this.historyManagerProvider = historyManagerProvider;
    }

    public void injectTarget(SearchHomePresenter presenter) {
        if (presenter == null) {
            // The check runs before either provider is asked, so a null target leaves both
            // providers untouched.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The fields are set in order with no rollback: if historyManagerProvider.get() throws,
        // apiService has already been assigned.
        presenter.apiService = this.apiProvider.get();
        presenter.historyManager = this.historyManagerProvider.get();
    }

    @Override
    public void injectMembers(Object presenter) {
        // Any object that is not a SearchHomePresenter throws ClassCastException.
        this.injectTarget((SearchHomePresenter) presenter);
    }

    /**
     * Each call returns a new injector bound to the given providers.
     */
    public static MembersInjector<SearchHomePresenter> create(Provider<ApiClient> apiProvider, Provider<SearchHistoryManager> historyManagerProvider) {
        return new SearchPresenterInjectorFactory(apiProvider, historyManagerProvider);
    }
}
