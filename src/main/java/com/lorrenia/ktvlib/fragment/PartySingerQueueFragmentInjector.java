/*
 * Hands a RoomStateManager from its Provider to a PartySingerQueueFragment under Dagger's
 * MembersInjector contract.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PartySingerQueueFragmentInjector implements MembersInjector<PartySingerQueueFragment> {
  private final Provider<RoomStateManager> providerMembersInjector;
  
  public PartySingerQueueFragmentInjector(Provider<RoomStateManager> provider) {
    // Assertions are normally disabled, so a null provider slips through and surfaces as a
    // NullPointerException in injectMembers.
    assert provider != null;
    this.providerMembersInjector = provider;
  }

  public static MembersInjector<PartySingerQueueFragment> create(Provider<RoomStateManager> providerMembersInjector) {
    return new PartySingerQueueFragmentInjector(providerMembersInjector);
  }

  @Override
  public void injectMembers(PartySingerQueueFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // The provider is asked again on every injection; sharing between fragments depends on how
      // it is scoped.
      instance.queueManager = this.providerMembersInjector.get();
    }
  }

  
}
