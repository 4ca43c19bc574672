/*
 * Fills the apiService field of a SearchUserPresenter with an ApiClient from the supplied
 * provider. The static create method returns it typed as a MembersInjector for that presenter.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

public final class SearchPresenterApiInjector implements dagger.MembersInjector {

  /**
   * Each injection calls get on this provider, so whether presenters share an ApiClient depends on
   * the provider's scope.
   */
  private final javax.inject.Provider<ApiClient> apiProvider;

  public SearchPresenterApiInjector(javax.inject.Provider<ApiClient> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static dagger.MembersInjector<SearchUserPresenter> create(javax.inject.Provider<ApiClient> apiProvider) {
    return new SearchPresenterApiInjector(apiProvider);
  }

  @Override
  public void injectMembers(Object instance) {
    injectApi((SearchUserPresenter) instance);
  }

  public void injectApi(SearchUserPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiProvider.get();
  }

}
