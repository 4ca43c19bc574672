/*
 * Copies an ApiClient and an AppPreferences into the two fields of a TestActivity1. Each value is
 * pulled from its provider during the injectMembers call, so each call gets whatever instance the
 * provider hands out at that moment.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.test.TestActivity1;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets apiClient and preferences on a TestActivity1, taking one fresh value from each provider
 * per call.
 */
public final class ApiCommonMembersInjector implements MembersInjector<TestActivity1> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<AppPreferences> commonProvider;

  public ApiCommonMembersInjector(
      Provider<ApiClient> apiProvider, Provider<AppPreferences> commonProvider) {
    // The asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, when get() is called on it.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert commonProvider != null;
    this.commonProvider = commonProvider;
  }

  public static MembersInjector<TestActivity1> create(
      Provider<ApiClient> apiProvider, Provider<AppPreferences> commonProvider) {
    return new ApiCommonMembersInjector(apiProvider, commonProvider);
  }

  @Override
  public void injectMembers(TestActivity1 instance) {
    // A null target is rejected before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiProvider.get();
    instance.appPreferences = commonProvider.get();
  }
}
