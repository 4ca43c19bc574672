/*
 * A Dagger members injector that sets ClearCacheActivity's helper field to an AppPreferences taken
 * from the provider given at construction.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ClearCacheActivityMembersInjector implements MembersInjector<ClearCacheActivity> {
  private final Provider<AppPreferences> provider;

  public ClearCacheActivityMembersInjector(Provider<AppPreferences> provider) {  
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<ClearCacheActivity> create(Provider<AppPreferences> provider) {    
    return new ClearCacheActivityMembersInjector(provider);
  }

  @Override
  public void injectMembers(ClearCacheActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls provider.get() again, so activities share one object only if the
    // provider's binding returns the same instance.
    instance.helper = provider.get();
  }
}
