/*
 * Dagger injector that sets a MultiVoiceHeadFragment's roomInfo field to the RoomStateManager
 * returned by the stored Provider; create and the constructor only keep that provider for later
 * injectMembers calls.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MultiVoiceHeadFragmentMembersInjector implements MembersInjector<MultiVoiceHeadFragment> {
  private final Provider<RoomStateManager> provider;

  public MultiVoiceHeadFragmentMembersInjector(Provider<RoomStateManager> provider) {  
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<MultiVoiceHeadFragment> create(Provider<RoomStateManager> provider) {  
      return new MultiVoiceHeadFragmentMembersInjector(provider);
  }

  @Override
  public void injectMembers(MultiVoiceHeadFragment instance) {  
    // A null fragment is rejected before provider.get() runs, so the provider is asked once per
    // successful call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  instance.roomInfo = provider.get();
  }

}
