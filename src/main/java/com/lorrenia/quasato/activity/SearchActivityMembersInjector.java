/*
 * A Dagger members injector that sets SearchActivity's recommendArtistManager field to a
 * RecommendArtistCache taken from the provider given at construction.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.config.RecommendArtistCache;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchActivityMembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<RecommendArtistCache> provider;

  public SearchActivityMembersInjector(Provider<RecommendArtistCache> provider) {  
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<SearchActivity> create(Provider<RecommendArtistCache> provider) {    
    return new SearchActivityMembersInjector(provider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls provider.get() again, so activities share one cache only if the
    // provider's binding returns the same instance.
    instance.recommendArtistManager = provider.get();
  }
}
