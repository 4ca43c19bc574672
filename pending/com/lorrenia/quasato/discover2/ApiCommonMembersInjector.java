package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets api and prefs on a MySongsPresenter, taking one fresh value from each provider
 * per call.
 */
public final class ApiCommonMembersInjector implements MembersInjector<MySongsPresenter> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<AppPreferences> commonProvider;

  public ApiCommonMembersInjector(
      Provider<ApiClient> apiProvider, Provider<AppPreferences> commonProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later in
    // injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert commonProvider != null;
    this.commonProvider = commonProvider;
  }

  public static MembersInjector<MySongsPresenter> create(
      Provider<ApiClient> apiProvider, Provider<AppPreferences> commonProvider) {
    return new ApiCommonMembersInjector(apiProvider, commonProvider);
  }

  @Override
  public void injectMembers(MySongsPresenter instance) {
    // A null instance is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.prefs = commonProvider.get();
  }
}
