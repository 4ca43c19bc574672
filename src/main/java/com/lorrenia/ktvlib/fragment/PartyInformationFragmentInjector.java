/*
 * Injects a RoomStateManager from its Provider into a PartyInformationFragment through Dagger's
 * MembersInjector contract.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PartyInformationFragmentInjector implements MembersInjector<PartyInformationFragment> {
  private final Provider<RoomStateManager> providerMembersInjector;
  
  public PartyInformationFragmentInjector(Provider<RoomStateManager> provider) {
    // Assertions are usually off at run time, so a null provider would pass here and throw a
    // NullPointerException later inside injectMembers.
    assert provider != null;
    this.providerMembersInjector = provider;
  }

  public static MembersInjector<PartyInformationFragment> create(Provider<RoomStateManager> providerMembersInjector) {
    return new PartyInformationFragmentInjector(providerMembersInjector);
  }

  @Override
  public void injectMembers(PartyInformationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // get() is called again on every injection, so whether fragments share one manager depends
      // on how the provider is scoped.
      instance.roomInfo = this.providerMembersInjector.get();
    }
  }

  
}
