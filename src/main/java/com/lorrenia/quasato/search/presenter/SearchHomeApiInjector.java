/*
 * Fills the searchApi field of a SearchTopicPresenter with an ApiClient from the supplied
 * provider. The static create method returns it typed as a MembersInjector for that presenter.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

public final class SearchHomeApiInjector implements dagger.MembersInjector {

  /**
   * Each injection calls get on this provider, so whether presenters share one ApiClient depends
   * on how the provider is scoped.
   */
  private final javax.inject.Provider<ApiClient> apiProvider;

  public SearchHomeApiInjector(javax.inject.Provider<ApiClient> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static dagger.MembersInjector<SearchTopicPresenter> create(javax.inject.Provider<ApiClient> apiProvider) {
    return new SearchHomeApiInjector(apiProvider);
  }

  @Override
  public void injectMembers(Object instance) {
    injectApi((SearchTopicPresenter) instance);
  }

  public void injectApi(SearchTopicPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchApi = apiProvider.get();
  }

}
