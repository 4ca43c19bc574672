/*
 * Fills the api field of a SongChartPresenter with a value fetched from the ApiClient provider on
 * each injectMembers call; a null target throws NullPointerException before the provider is used.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets api on a SongChartPresenter from the provider on every call.
 */
public final class ChatNoticeOrBuilderMembersInjector implements MembersInjector<SongChartPresenter> {
  private final Provider<ApiClient> apiProvider;

  public ChatNoticeOrBuilderMembersInjector(Provider<ApiClient> apiProvider) {
    // Checked only when assertions are enabled; otherwise a null provider is kept.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SongChartPresenter> create(Provider<ApiClient> apiProvider) {
    return new ChatNoticeOrBuilderMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SongChartPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
  }
}
