package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the package-visible api field of MySongsPresenter from its provider.
 */
public final class MySongsPresenter_MembersInjector
    implements MembersInjector<MySongsPresenter> {
  private final Provider<ApiClient> apiServiceProvider;

  public MySongsPresenter_MembersInjector(Provider<ApiClient> apiServiceProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<MySongsPresenter> create(
      Provider<ApiClient> apiServiceProvider) {
    return new MySongsPresenter_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(MySongsPresenter instance) {
    // Fails fast on null rather than leaving the presenter without an ApiClient.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Reads the provider once per injected instance.
    instance.api = apiServiceProvider.get();
  }
}
