/*
 * Keeps an ApiClient provider and assigns its value to the searchApi field of a SearchTagPresenter
 * on each injectMembers call, rejecting a null target with NullPointerException.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchTabMembersInjector implements MembersInjector<SearchTagPresenter> {
  private final Provider<ApiClient> apiProvider;

  public SearchTabMembersInjector(Provider<ApiClient> apiProvider) {
    // Checked only when Java assertions are enabled.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SearchTagPresenter> create(Provider<ApiClient> apiProvider) {
    return new SearchTabMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SearchTagPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchApi = apiProvider.get();
  }
}
