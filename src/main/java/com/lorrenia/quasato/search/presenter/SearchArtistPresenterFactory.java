/*
 * Dagger member injector that fills the searchApi field of a SearchArtistPresenter from an
 * ApiClient provider. create builds one from a provider, and injectMembers casts its argument and
 * passes it to injectTarget.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchArtistPresenterFactory implements MembersInjector {
    private final Provider<ApiClient> apiProvider;

    public SearchArtistPresenterFactory(Provider<ApiClient> apiProvider) {
        // The assert only runs when Java assertions are enabled; otherwise a null provider fails
        // at the first get().
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public void injectTarget(SearchArtistPresenter presenter) {
        if (presenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        else {
            // Calls get() on every injection, so whether presenters share one client depends on
            // the provider's scope.
            presenter.searchApi = this.apiProvider.get();
            return;
        }
    }

    @Override
    public void injectMembers(Object presenter) {
        // Any argument that is not a SearchArtistPresenter throws ClassCastException here.
        this.injectTarget((SearchArtistPresenter) presenter);
    }

    public static MembersInjector<SearchArtistPresenter> create(Provider<ApiClient> apiProvider) {
        return new SearchArtistPresenterFactory(apiProvider);
    }
}
