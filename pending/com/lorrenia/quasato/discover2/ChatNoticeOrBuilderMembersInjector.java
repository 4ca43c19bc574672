package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets apiClient on a ChatNoticeOrBuilder from the provider on every call.
 */
public final class ChatNoticeOrBuilderMembersInjector implements MembersInjector<ChatNoticeOrBuilder> {
  private final Provider<ApiClient> apiProvider;

  public ChatNoticeOrBuilderMembersInjector(Provider<ApiClient> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ChatNoticeOrBuilder> create(Provider<ApiClient> apiProvider) {
    return new ChatNoticeOrBuilderMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ChatNoticeOrBuilder instance) {
    // A null instance is rejected before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiClient = apiProvider.get();
  }
}
