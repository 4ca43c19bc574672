/*
 * A Dagger members injector for SettingsActivity that fills three fields from two providers. The
 * AppPreferences provider supplies userPrefs and appPrefs, and the ApiClient provider supplies
 * settingsApi.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsActivityMembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<AppPreferences> commonProvider;

  private final Provider<ApiClient> apiProvider;

  /**
   * The asserts check only when assertions are enabled. Otherwise a null provider is stored and
   * fails at the first injection.
   */
  public SettingsActivityMembersInjector(Provider<AppPreferences> commonProvider, Provider<ApiClient> apiProvider) {  
    assert commonProvider != null;
    this.commonProvider = commonProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<AppPreferences> commonProvider, Provider<ApiClient> apiProvider) {    
    return new SettingsActivityMembersInjector(commonProvider, apiProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // commonProvider is asked twice, once for userPrefs and once for appPrefs. The two fields hold
    // the same object only if the provider returns the same instance each time.
    instance.userPrefs = commonProvider.get();
    instance.settingsApi = apiProvider.get();
    instance.appPrefs = commonProvider.get();
  }
}
