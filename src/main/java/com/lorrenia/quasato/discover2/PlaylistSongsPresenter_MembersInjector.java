/*
 * Fills the package-visible apiService field of a PlaylistSongsPresenter from a
 * Provider<ApiClient>. This is what start4's FragmentComponent inject call relies on before
 * onRetry or onRefresh send requests.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistSongsPresenter_MembersInjector
    implements MembersInjector<PlaylistSongsPresenter> {
  private final Provider<ApiClient> apiServiceProvider;

  public PlaylistSongsPresenter_MembersInjector(Provider<ApiClient> apiServiceProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<PlaylistSongsPresenter> create(
      Provider<ApiClient> apiServiceProvider) {
    return new PlaylistSongsPresenter_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(PlaylistSongsPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so one ApiClient is shared across presenters only if
    // the provider is scoped that way.
    instance.apiService = apiServiceProvider.get();
  }
}
