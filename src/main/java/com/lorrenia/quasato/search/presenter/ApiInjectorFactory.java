/*
 * Dagger member injector that fills the apiService field of a SearchSongPresenter from an
 * ApiClient provider. create builds one from a provider, and injectMembers casts its argument and
 * passes it to injectTarget.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiInjectorFactory implements MembersInjector {
    private final Provider<ApiClient> apiProvider;

    public ApiInjectorFactory(Provider<ApiClient> apiProvider) {
        // The assert only runs when Java assertions are enabled; otherwise a null provider fails
        // at the first get().
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public void injectTarget(SearchSongPresenter presenter) {
        if (presenter == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        else {
            // Calls get() on every injection, so whether presenters share one client depends on
            // the provider's scope.
            presenter.apiService = this.apiProvider.get();
            return;
        }
    }

    @Override
    public void injectMembers(Object presenter) {
        // Any argument that is not a SearchSongPresenter throws ClassCastException here.
        this.injectTarget((SearchSongPresenter) presenter);
    }

    public static MembersInjector<SearchSongPresenter> create(Provider<ApiClient> apiProvider) {
        return new ApiInjectorFactory(apiProvider);
    }
}
