package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the package-visible apiService field of SongListPresenter from its provider.
 */
public final class SongListPresenter_MembersInjector
    implements MembersInjector<SongListPresenter> {
  private final Provider<ApiClient> apiServiceProvider;

  public SongListPresenter_MembersInjector(Provider<ApiClient> apiServiceProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<SongListPresenter> create(
      Provider<ApiClient> apiServiceProvider) {
    return new SongListPresenter_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(SongListPresenter instance) {
    // Fails fast on null rather than leaving the presenter without an ApiClient.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Reads the provider once per injected instance.
    instance.apiService = apiServiceProvider.get();
  }
}
