package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that sets a UserInfoAdvanceFragment's roomManager field to the RoomStateManager
 * returned by the stored Provider, rejecting a null fragment before asking it.
 */
public final class UserInfoAdvanceFragmentMembersInjector implements MembersInjector<UserInfoAdvanceFragment> {
  private final Provider<RoomStateManager> provider;

  /**
   * The assert only runs when assertions are enabled, so otherwise a null provider is stored and
   * fails at the first injectMembers.
   */
  public UserInfoAdvanceFragmentMembersInjector(Provider<RoomStateManager> provider) {  
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<UserInfoAdvanceFragment> create(Provider<RoomStateManager> provider) {  
      return new UserInfoAdvanceFragmentMembersInjector(provider);
  }

  @Override
  public void injectMembers(UserInfoAdvanceFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.roomManager = provider.get();
  }

}
