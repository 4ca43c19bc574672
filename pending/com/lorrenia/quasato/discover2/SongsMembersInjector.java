package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.config.RecommendArtistCache;

/**
 * Sets the apiService and recommendArtistModel fields of a RecommendArtistPresenter from the two
 * providers it was built with.
 */
public final class SongsMembersInjector implements do_.f {

    private final javax.do_.f<ApiClient> apiProvider;

    private final javax.do_.f<RecommendArtistCache> recommendCacheProvider;

    @Override
    public void injectMembers(Object o) {
        // Any other type fails here with a ClassCastException.
        inject((RecommendArtistPresenter) o);
    }

    public SongsMembersInjector(
            javax.do_.f<ApiClient> apiProvider,
            javax.do_.f<RecommendArtistCache> recommendCacheProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails later, in
        // inject.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert recommendCacheProvider != null;
        this.recommendCacheProvider = recommendCacheProvider;
    }

    public static do_.f<RecommendArtistPresenter> create(
            javax.do_.f<ApiClient> apiProvider,
            javax.do_.f<RecommendArtistCache> recommendCacheProvider) {
        return new SongsMembersInjector(apiProvider, recommendCacheProvider);
    }

    public void inject(RecommendArtistPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiService = apiProvider.c();
        instance.recommendArtistModel = recommendCacheProvider.c();
    }
}
