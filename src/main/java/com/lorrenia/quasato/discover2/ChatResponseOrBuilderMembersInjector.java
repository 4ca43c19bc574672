/*
 * Sets the api field of a PartyRecommendPresenter, calling the ApiClient provider once per
 * injectMembers call; a null presenter throws NullPointerException instead of being injected.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets api on a PartyRecommendPresenter from the provider on every call.
 */
public final class ChatResponseOrBuilderMembersInjector implements MembersInjector<PartyRecommendPresenter> {
  private final Provider<ApiClient> apiProvider;

  public ChatResponseOrBuilderMembersInjector(Provider<ApiClient> apiProvider) {
    // Only enforced with assertions enabled, so a null provider can be stored.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PartyRecommendPresenter> create(Provider<ApiClient> apiProvider) {
    return new ChatResponseOrBuilderMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PartyRecommendPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }
}
