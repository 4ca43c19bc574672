/*
 * Dagger injector that sets a MultiVoiceTaskPlayFragment's partyRoom field to the RoomStateManager
 * returned by the stored Provider; create and the constructor only keep that provider for later
 * injectMembers calls.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultiVoiceTaskPlayFragmentMembersInjector implements MembersInjector<MultiVoiceTaskPlayFragment> {
  private final Provider<RoomStateManager> provider;

  public MultiVoiceTaskPlayFragmentMembersInjector(Provider<RoomStateManager> provider) {  
    // The assert only runs when assertions are enabled, so otherwise a null provider is stored and
    // fails at the first injectMembers.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<MultiVoiceTaskPlayFragment> create(Provider<RoomStateManager> provider) {  
      return new MultiVoiceTaskPlayFragmentMembersInjector(provider);
  }

  @Override
  public void injectMembers(MultiVoiceTaskPlayFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.partyRoom = provider.get();
  }

}
