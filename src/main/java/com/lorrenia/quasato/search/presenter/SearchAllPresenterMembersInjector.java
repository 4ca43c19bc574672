/*
 * Fills the two injected fields of SearchAllPresenter2, historyManager and apiService, by direct
 * assignment, which needs those fields to be non-private and in the same package. create() is a
 * static factory for the same constructor, and injectMembers pulls one value from each provider
 * per call.
 */
package com.lorrenia.quasato.search.presenter;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchAllPresenterMembersInjector implements MembersInjector<SearchAllPresenter2> {
  private final Provider<SearchHistoryManager> historyProvider;

  private final Provider<ApiClient> apiProvider;

  public SearchAllPresenterMembersInjector(
      Provider<SearchHistoryManager> historyProvider, Provider<ApiClient> apiProvider) {
    // These checks only run when Java assertions are enabled; otherwise a null provider is stored
    // as it is.
    assert historyProvider != null;
    this.historyProvider = historyProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SearchAllPresenter2> create(
      Provider<SearchHistoryManager> historyProvider, Provider<ApiClient> apiProvider) {
    return new SearchAllPresenterMembersInjector(historyProvider, apiProvider);
  }

  @Override
  public void injectMembers(SearchAllPresenter2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.historyManager = historyProvider.get();
    instance.apiService = apiProvider.get();
  }
}
