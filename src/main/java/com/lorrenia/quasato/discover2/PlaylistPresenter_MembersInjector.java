/*
 * Fills the package-visible apiService field of a PlaylistPresenter from a Provider<ApiClient>.
 * The FragmentComponent inject call made in start4 depends on this before onRetry uses the field.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistPresenter_MembersInjector
    implements MembersInjector<PlaylistPresenter> {
  private final Provider<ApiClient> apiServiceProvider;

  public PlaylistPresenter_MembersInjector(Provider<ApiClient> apiServiceProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<PlaylistPresenter> create(
      Provider<ApiClient> apiServiceProvider) {
    return new PlaylistPresenter_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(PlaylistPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injectMembers call, so whether presenters share one
    // ApiClient depends on the provider's scope.
    instance.apiService = apiServiceProvider.get();
  }
}
