/*
 * Writes an ApiClient taken from the provider into the apiService field of a SongListPresenter on
 * each injectMembers call; a null presenter throws NullPointerException first.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets apiService on a SongListPresenter from the provider on every call.
 */
public final class InboxSyncServiceMembersInjector implements MembersInjector<SongListPresenter> {
  private final Provider<ApiClient> apiProvider;

  public InboxSyncServiceMembersInjector(Provider<ApiClient> apiProvider) {
    // Effective only when assertions are on; otherwise null is accepted here.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SongListPresenter> create(Provider<ApiClient> apiProvider) {
    return new InboxSyncServiceMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SongListPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiProvider.get();
  }
}
