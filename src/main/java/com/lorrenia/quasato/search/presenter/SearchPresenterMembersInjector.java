/*
 * One-provider injector for SearchSuggestPresenter. It keeps the ApiClient provider given to the
 * constructor or to create() and pulls a value from it on each injectMembers call.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the apiService field of SearchSuggestPresenter from the provider.
 */
public final class SearchPresenterMembersInjector implements MembersInjector<SearchSuggestPresenter> {
  private final Provider<ApiClient> apiProvider;

  public SearchPresenterMembersInjector(Provider<ApiClient> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SearchSuggestPresenter> create(Provider<ApiClient> apiProvider) {
    return new SearchPresenterMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SearchSuggestPresenter instance) {
    // A null target fails fast with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiProvider.get();
  }
}
