/*
 * Fills a PartyGuardianFragment's RoomStateManager dependency under Dagger's MembersInjector
 * contract, taking the value from the Provider given at construction.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PartyGuardianFragmentInjector implements MembersInjector<PartyGuardianFragment> {
  private final Provider<RoomStateManager> providerMembersInjector;
  
  public PartyGuardianFragmentInjector(Provider<RoomStateManager> provider) {
    // The assert runs only when assertions are enabled; otherwise a null provider is stored and
    // only fails, with a NullPointerException, at the first injectMembers call.
    assert provider != null;
    this.providerMembersInjector = provider;
  }

  public static MembersInjector<PartyGuardianFragment> create(Provider<RoomStateManager> providerMembersInjector) {
    return new PartyGuardianFragmentInjector(providerMembersInjector);
  }

  @Override
  public void injectMembers(PartyGuardianFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.guardianSource = this.providerMembersInjector.get();
    }
  }

  
}
