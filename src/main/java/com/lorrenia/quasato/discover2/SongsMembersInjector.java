/*
 * Fills two fields of a RecommendArtistPresenter on each injection: apiService from the ApiClient
 * provider and recommendArtistModel from the RecommendArtistCache provider, in that order.
 * injectMembers casts its untyped argument and delegates to inject, and create is a static factory
 * taking the same two providers as the constructor.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.config.RecommendArtistCache;

public final class SongsMembersInjector implements dagger.MembersInjector {

    private final javax.inject.Provider<ApiClient> apiProvider;

    private final javax.inject.Provider<RecommendArtistCache> recommendCacheProvider;

    @Override
    public void injectMembers(Object o) {
        inject((RecommendArtistPresenter) o);
    }

    public SongsMembersInjector(
            javax.inject.Provider<ApiClient> apiProvider,
            javax.inject.Provider<RecommendArtistCache> recommendCacheProvider) {
        // These null checks run only when assertions are enabled.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert recommendCacheProvider != null;
        this.recommendCacheProvider = recommendCacheProvider;
    }

    public static dagger.MembersInjector<RecommendArtistPresenter> create(
            javax.inject.Provider<ApiClient> apiProvider,
            javax.inject.Provider<RecommendArtistCache> recommendCacheProvider) {
        return new SongsMembersInjector(apiProvider, recommendCacheProvider);
    }

    public void inject(RecommendArtistPresenter instance) {
        if (instance == null) {
            // A null instance fails at once, before either provider is asked for a value.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = apiProvider.get();
        instance.recommendArtistModel = recommendCacheProvider.get();
    }
}
