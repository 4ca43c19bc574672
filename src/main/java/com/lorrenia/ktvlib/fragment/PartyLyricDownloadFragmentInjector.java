/*
 * Supplies a PartyLyricDownloadFragment with a RoomStateManager taken from the injected Provider,
 * following Dagger's MembersInjector contract.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PartyLyricDownloadFragmentInjector implements MembersInjector<PartyLyricDownloadFragment> {
  private final Provider<RoomStateManager> providerMembersInjector;
  
  public PartyLyricDownloadFragmentInjector(Provider<RoomStateManager> provider) {
    // This check only runs when assertions are enabled; without it, a null provider is first
    // noticed as a NullPointerException in injectMembers.
    assert provider != null;
    this.providerMembersInjector = provider;
  }

  public static MembersInjector<PartyLyricDownloadFragment> create(Provider<RoomStateManager> providerMembersInjector) {
    return new PartyLyricDownloadFragmentInjector(providerMembersInjector);
  }

  @Override
  public void injectMembers(PartyLyricDownloadFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The field receives a RoomStateManager despite its name, and the provider is queried anew
      // on each call.
      instance.lyricAdapter = this.providerMembersInjector.get();
    }
  }

  
}
